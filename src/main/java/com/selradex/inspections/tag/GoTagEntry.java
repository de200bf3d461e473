/*
 * PSI element for one tag entry, giving its key and value nodes.
 */
package com.selradex.inspections.tag;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A key:"value" pair; the parser makes it only when all three parts are there.
 */
public class GoTagEntry extends ASTWrapperPsiElement {
  public GoTagEntry(@NotNull ASTNode node) {
    super(node);
  }

  public @NotNull PsiElement getKey() {
    // For json:"name,omitempty" the key text is json; findChildByType takes the entry's single KEY
    // child.
    return getNode().findChildByType(GoTagElementType.KEY).getPsi();
  }

  /**
   * The value with its quotes.
   */
  public @NotNull PsiElement getValue() {
    // For json:"name" the text is "name", both quotes included.
    return getNode().findChildByType(GoTagElementType.VALUE).getPsi();
  }
}
