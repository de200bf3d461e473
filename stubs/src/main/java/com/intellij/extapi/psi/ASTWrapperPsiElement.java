// Stand-in for the platform's ASTWrapperPsiElement.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.PsiElementBase;

public class ASTWrapperPsiElement extends PsiElementBase {
  public ASTWrapperPsiElement(ASTNode node) {
    super(node);
  }
}
