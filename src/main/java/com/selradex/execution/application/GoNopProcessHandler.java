/*
 * A process handler with no process: once started, it reports termination at once with the given
 * exit code.
 */
package com.selradex.execution.application;

import com.intellij.execution.process.ProcessHandler;

public class GoNopProcessHandler extends ProcessHandler {
  private final int myExitCode;

  public GoNopProcessHandler(int exitCode) {
    myExitCode = exitCode;
  }

  @Override
  public void startNotify() {
    super.startNotify();
    notifyProcessTerminated(myExitCode);
  }
}
