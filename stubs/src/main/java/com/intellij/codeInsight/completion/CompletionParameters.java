// Stand-in for the IDE platform's CompletionParameters.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final Editor myEditor;
  private final int myOffset;
  private final CompletionType myType;

  CompletionParameters(PsiElement position, PsiFile originalFile, Editor editor, int offset, CompletionType type) {
    myPosition = position;
    myOriginalFile = originalFile;
    myEditor = editor;
    myOffset = offset;
    myType = type;
  }

  public PsiElement getPosition() {
    return myPosition;
  }

  public PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public Editor getEditor() {
    return myEditor;
  }

  public int getOffset() {
    return myOffset;
  }

  public CompletionType getCompletionType() {
    return myType;
  }
}
