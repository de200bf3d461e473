/*
 * Field definition that narrows getIdentifier from nullable to non-null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoFieldDefinition extends GoNamedElement {
  @Override
  @NotNull
  PsiElement getIdentifier();
}
