// Stand-in for the IDE platform's PsiReference.
package com.intellij.psi;

public interface PsiReference {
  PsiElement getElement();

  PsiElement resolve();

  PsiElement handleElementRename(String newElementName);

  default boolean isReferenceTo(PsiElement element) {
    return getElement().getManager().areElementsEquivalent(resolve(), element);
  }
}
