// Stand-in for the platform's InsertionContext; the tail offset is the caret's, left after the lookup string.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public record InsertionContext(Editor getEditor, PsiFile getFile, int getStartOffset) {
  public Document getDocument() {
    return getEditor.getDocument();
  }

  public Project getProject() {
    return getFile.getProject();
  }

  public int getTailOffset() {
    return getEditor.getCaretModel().getOffset();
  }
}
