// Stand-in for the platform's WriteCommandAction.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public final class WriteCommandAction {
  public static void runWriteCommandAction(Project project, Runnable runnable) {
    CommandProcessor.getInstance().executeCommand(project, runnable, null, null);
  }

  /**
   * Ignores files and takes no write lock, unlike the platform.
   */
  public static void runWriteCommandAction(Project project, String name, String groupId, Runnable runnable, PsiFile... files) {
    CommandProcessor.getInstance().executeCommand(project, runnable, name, groupId);
  }
}
