// Stand-in for the platform's AutoPopupController: the completion run that chose an item opens the popup again.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public final class AutoPopupController {
  private static final AutoPopupController INSTANCE = new AutoPopupController();
  private Editor myScheduled;

  public static AutoPopupController getInstance(Project project) {
    return INSTANCE;
  }

  public void scheduleAutoPopup(Editor editor) {
    // Only stores the editor; the platform schedules a real popup.
    myScheduled = editor;
  }

  public Editor takeScheduled() {
    Editor editor = myScheduled;
    myScheduled = null;
    return editor;
  }
}
