/*
 * Wraps a node and adds nothing to the base PSI element.
 */
package com.selradex.inspections.tag;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The key or the value of an entry.
 */
public class GoTagText extends ASTWrapperPsiElement {
  public GoTagText(@NotNull ASTNode node) {
    super(node);
  }
}
