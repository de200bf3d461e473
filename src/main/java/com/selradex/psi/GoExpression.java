/*
 * Expression contract: strips surrounding parentheses and resolves a type, optionally within a
 * given context.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.*;

public interface GoExpression extends GoCompositeElement {
  @NotNull
  GoExpression unwrapParentheses();

  @Nullable
  GoType getGoType(@Nullable PsiElement context);
}
