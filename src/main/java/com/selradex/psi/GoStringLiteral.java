/*
 * A string literal expression, either raw or interpreted; type inference gives it the type string
 * in both forms.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoStringLiteral extends GoExpression {
  /** The backquoted leaf, backquotes included, or null for an interpreted "..." literal. */
  @Nullable
  PsiElement getRawString();
}
