// Stand-in for the platform's Editor: a document with a caret and a selection, and no window.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public class Editor {
  private final Document myDocument;
  private final Project myProject;
  private final CaretModel myCaretModel = new CaretModel();
  private final SelectionModel mySelectionModel = new SelectionModel(this);
  private final ScrollingModel myScrollingModel = new ScrollingModel();
  private boolean myDisposed;

  public Editor(Document document, Project project) {
    myDocument = document;
    myProject = project;
    document.myEditors.add(this);
  }

  public Document getDocument() {
    return myDocument;
  }

  public Project getProject() {
    return myProject;
  }

  public CaretModel getCaretModel() {
    return myCaretModel;
  }

  public SelectionModel getSelectionModel() {
    return mySelectionModel;
  }

  public ScrollingModel getScrollingModel() {
    return myScrollingModel;
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  /**
   * The platform's Editor has no dispose and is released through EditorFactory instead.
   */
  public void dispose() {
    myDisposed = true;
    myDocument.myEditors.remove(this);
  }

  void documentChanged(int start, int end, int newLength) {
    myCaretModel.moveToOffset(shift(myCaretModel.getOffset(), start, end, newLength));
    if (mySelectionModel.hasSelection()) {
      mySelectionModel.setSelection(shift(mySelectionModel.getSelectionStart(), start, end, newLength),
                                    shift(mySelectionModel.getSelectionEnd(), start, end, newLength));
    }
  }

  private static int shift(int offset, int start, int end, int newLength) {
    if (offset <= start) return offset;
    return offset >= end ? offset + newLength - (end - start) : start + newLength;
  }
}
