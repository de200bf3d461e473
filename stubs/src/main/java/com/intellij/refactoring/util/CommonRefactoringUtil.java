// Stand-in for the platform's CommonRefactoringUtil: a hint prints `error: title: message` (throws in unit-test mode).
package com.intellij.refactoring.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public final class CommonRefactoringUtil {
  public static void showErrorHint(Project project, Editor editor, String message, String title, String helpId) {
    if (ApplicationManager.getApplication().isUnitTestMode()) throw new RefactoringErrorHintException(message);
    System.out.println("error: " + title + ": " + message);
  }

  public static String htmlEmphasize(String text) {
    // The text goes in unescaped here, so a < or & in it becomes markup, whereas the platform
    // escapes it first.
    return "<b><code>" + text + "</code></b>";
  }

  public static class RefactoringErrorHintException extends RuntimeException {
    public RefactoringErrorHintException(String message) {
      super(message);
    }
  }
}
