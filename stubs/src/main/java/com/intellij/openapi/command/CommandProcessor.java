// Stand-in for the platform's CommandProcessor: a command runs at once; at its end documents take the PSI's text.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;

public final class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();
  private int myDepth;

  public static CommandProcessor getInstance() {
    return INSTANCE;
  }

  public boolean isInCommand() {
    return myDepth > 0;
  }

  /**
   * Name and groupId are ignored; the platform uses them for undo.
   */
  public void executeCommand(Project project, Runnable command, String name, Object groupId) {
    myDepth++;
    try {
      command.run();
    }
    finally {
      myDepth--;
      if (myDepth == 0 && project != null) PsiDocumentManager.getInstance(project).syncChangedFiles();
    }
  }
}
