package com.selradex.psi.impl;

import com.intellij.openapi.util.Key;
import com.intellij.psi.*;

import org.jetbrains.annotations.*;

public final class GoPsiImplUtil {
  public static final Key<PsiDirectory> CONTEXT = Key.create("CONTEXT");

  private GoPsiImplUtil() {
  }

  @NotNull
  public static ResolveState createContextOnElement(@Nullable PsiDirectory element) {
    return ResolveState.initial().put(CONTEXT, element);
  }
}
