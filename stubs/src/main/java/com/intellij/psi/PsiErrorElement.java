// Stand-in for the platform's PsiErrorElement.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
  String getErrorDescription();
}
