/*
 * Contract for named declarations. The identifier and name may be null, renaming returns an
 * element, and each element has a use scope and an optional type.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.*;

public interface GoNamedElement extends GoCompositeElement {
  @Nullable
  PsiElement getIdentifier();

  @Nullable
  String getName();

  @NotNull
  PsiElement setName(@NotNull String name);

  @NotNull
  SearchScope getUseScope();

  @Nullable
  GoType getGoType(@Nullable PsiElement context);
}
