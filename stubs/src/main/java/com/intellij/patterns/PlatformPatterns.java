// Stand-in for the platform's PlatformPatterns.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;

public final class PlatformPatterns {
  public static PsiElementPattern.Capture<PsiElement> psiElement() {
    return new PsiElementPattern.Capture<>(o -> o instanceof PsiElement);
  }

  public static <T extends PsiElement> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) {
    return new PsiElementPattern.Capture<>(aClass::isInstance);
  }
}
