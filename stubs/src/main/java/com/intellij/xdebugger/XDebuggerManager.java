// Stand-in for the IDE platform's XDebuggerManager: the stand-in has no debugger yet.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

public final class XDebuggerManager {
  public static XDebuggerManager getInstance(Project project) {
    return new XDebuggerManager();
  }

  public XDebugSession startSession(ExecutionEnvironment environment, XDebugProcessStarter starter) throws ExecutionException {
    throw new ExecutionException("No debugger");
  }
}
