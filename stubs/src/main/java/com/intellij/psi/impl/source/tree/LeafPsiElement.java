// Stand-in for the platform's leaf PSI: tokens, whitespace and comments.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class LeafPsiElement extends PsiElementBase {
  public LeafPsiElement(ASTNode node) {
    super(node);
  }

  public IElementType getElementType() {
    return getNode().getElementType();
  }

  public static final class WhiteSpace extends LeafPsiElement implements PsiWhiteSpace {
    public WhiteSpace(ASTNode node) {
      super(node);
    }
  }

  public static final class Comment extends LeafPsiElement implements PsiComment {
    public Comment(ASTNode node) {
      super(node);
    }
  }
}
