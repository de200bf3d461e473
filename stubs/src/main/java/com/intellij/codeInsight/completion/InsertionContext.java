// Stand-in for the IDE platform's InsertionContext.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class InsertionContext {
  private final Editor myEditor;
  private final PsiFile myFile;
  private final int myStartOffset;

  InsertionContext(Editor editor, PsiFile file, int startOffset) {
    myEditor = editor;
    myFile = file;
    myStartOffset = startOffset;
  }

  public Editor getEditor() {
    return myEditor;
  }

  public Document getDocument() {
    return myEditor.getDocument();
  }

  public PsiFile getFile() {
    return myFile;
  }

  public Project getProject() {
    return myFile.getProject();
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  /** The end of the inserted lookup string, where the caret was left. */
  public int getTailOffset() {
    return myEditor.getCaretModel().getOffset();
  }
}
