// Stand-in for the platform's XDebuggerManager: a session shows its debug process's output and says how it ended.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.*;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

public final class XDebuggerManager {
  public static XDebuggerManager getInstance(Project project) {
    // A new manager on every call, whereas the platform returns one service per project.
    return new XDebuggerManager();
  }

  public XDebugSession startSession(ExecutionEnvironment environment, XDebugProcessStarter starter) throws ExecutionException {
    XDebugProcess[] process = new XDebugProcess[1];
    XDebugSession session = new XDebugSession() {
      @Override
      public RunContentDescriptor getRunContentDescriptor() {
        // A new descriptor on every call, whereas the platform's session keeps the one it created
        // at start.
        return new RunContentDescriptor(process[0].getProcessHandler());
      }

      @Override
      public void stop() {
        System.out.println("debug: session stopped");
        process[0].stop();
      }
    };
    process[0] = starter.start(session);
    System.out.println("debug: session started");
    process[0].getProcessHandler().addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(ProcessEvent event) {
        System.out.println("debug: session ended, debugger exit code " + event.getExitCode());
      }
    });
    process[0].sessionInitialized();
    process[0].getProcessHandler().startNotify();
    return session;
  }
}
