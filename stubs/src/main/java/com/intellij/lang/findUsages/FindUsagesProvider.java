// Stand-in for the platform's FindUsagesProvider.
package com.intellij.lang.findUsages;

import com.intellij.psi.PsiElement;

public interface FindUsagesProvider {
  String getType(PsiElement element);
}
