/*
 * Any Go type element; it can be reduced to the type literal it ultimately denotes, or to null
 * when the chain of names cannot be followed.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoType extends GoCompositeElement {
  /** The type a type name stands for, following `type A B` chains; a type literal is its own underlying type. */
  @Nullable
  GoType getUnderlyingType(@Nullable PsiElement context);
}
