// Stand-in for the platform's ProcessTerminatedListener: the message, with its exit code, goes to the process's text.
package com.intellij.execution.process;

import com.intellij.openapi.project.Project;

public final class ProcessTerminatedListener {
  public static void attach(ProcessHandler handler, Project project) {
    attach(handler, project, "\nProcess finished with exit code $EXIT_CODE$\n");
  }

  public static void attach(ProcessHandler handler, Project project, String message) {
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(ProcessEvent event) {
        handler.notifyTextAvailable(message.replace("$EXIT_CODE$", String.valueOf(event.getExitCode())), ProcessOutputTypes.SYSTEM);
      }
    });
  }
}
