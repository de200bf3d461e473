package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoNamedElement extends GoCompositeElement {
  @Nullable
  PsiElement getIdentifier();

  @Nullable
  String getName();
}
