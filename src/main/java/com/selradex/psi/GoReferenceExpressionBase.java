/*
 * Composite elements that name a declaration; resolve gives it, or null when nothing matches.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoReferenceExpressionBase extends GoCompositeElement {
  @Nullable
  PsiElement resolve();
}
