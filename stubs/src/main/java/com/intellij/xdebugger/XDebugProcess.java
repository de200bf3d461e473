// Stand-in for the platform's XDebugProcess.
package com.intellij.xdebugger;

import com.intellij.execution.process.ProcessHandler;

public abstract class XDebugProcess {
  private final XDebugSession mySession;

  protected XDebugProcess(XDebugSession session) {
    mySession = session;
  }

  public XDebugSession getSession() {
    return mySession;
  }

  public void sessionInitialized() {
  }

  public void stop() {
  }

  public abstract ProcessHandler getProcessHandler();
}
