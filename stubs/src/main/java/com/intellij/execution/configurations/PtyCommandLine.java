// Stand-in for the platform's PtyCommandLine: the stand-in has no terminal, so it runs as a plain command line.
package com.intellij.execution.configurations;

import java.util.List;

public class PtyCommandLine extends GeneralCommandLine {
  public PtyCommandLine(List<String> command) {
    super(command);
  }

  public PtyCommandLine withConsoleMode(boolean consoleMode) {
    return this;
  }
}
