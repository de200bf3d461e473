// Stand-in for the platform's PsiReference.
package com.intellij.psi;

public interface PsiReference {
  PsiElement getElement();

  PsiElement resolve();

  PsiElement handleElementRename(String newElementName);

}
