// Stand-in for the IDE platform's PsiComment.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
