// Stand-in for the platform's SelectionModel.
package com.intellij.openapi.editor;

public class SelectionModel {
  private final Editor myEditor;
  private int myStart = -1;
  private int myEnd = -1;

  SelectionModel(Editor editor) {
    myEditor = editor;
  }

  public boolean hasSelection() {
    return myStart >= 0 && myEnd > myStart;
  }

  public int getSelectionStart() {
    return hasSelection() ? myStart : myEditor.getCaretModel().getOffset();
  }

  public int getSelectionEnd() {
    return hasSelection() ? myEnd : myEditor.getCaretModel().getOffset();
  }

  public void setSelection(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  public void selectLineAtCaret() {
    Document document = myEditor.getDocument();
    int line = document.getLineNumber(myEditor.getCaretModel().getOffset());
    setSelection(document.getLineStartOffset(line), Math.min(document.getLineEndOffset(line) + 1, document.getTextLength()));
  }
}
