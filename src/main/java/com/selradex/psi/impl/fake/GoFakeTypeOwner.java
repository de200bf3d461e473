/*
 * Wraps a given type so that it can be passed to code that asks an owner for its type, as name
 * suggestion does.
 */
package com.selradex.psi.impl.fake;

import com.selradex.psi.GoType;
import com.intellij.psi.*;

import org.jetbrains.annotations.NotNull;

public class GoFakeTypeOwner {
  private final GoType myType;

  public GoFakeTypeOwner(PsiManager manager, GoType type, PsiFile file) {
    myType = type;
  }

  public @NotNull GoType getGoType(PsiElement context) {
    // The context is ignored, and the same type is returned on every call.
    return myType;
  }
}
