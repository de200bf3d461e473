// Stand-in for the platform's CompletionParameters.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public record CompletionParameters(PsiElement getPosition, PsiFile getOriginalFile, Editor getEditor, int getOffset,
                                   CompletionType getCompletionType) {
}
