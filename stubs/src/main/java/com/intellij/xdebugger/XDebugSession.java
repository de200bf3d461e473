// Stand-in for the platform's XDebugSession.
package com.intellij.xdebugger;

import com.intellij.execution.ui.RunContentDescriptor;

public interface XDebugSession {
  RunContentDescriptor getRunContentDescriptor();

  void stop();
}
