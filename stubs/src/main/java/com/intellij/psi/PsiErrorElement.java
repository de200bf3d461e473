// Stand-in for the IDE platform's PsiErrorElement.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
  String getErrorDescription();
}
