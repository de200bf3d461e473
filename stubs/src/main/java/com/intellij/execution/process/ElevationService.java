// Stand-in for the platform's ElevationService: the stand-in has no elevation daemon, so the process runs as it is.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

public final class ElevationService {
  private static final ElevationService INSTANCE = new ElevationService();

  public static ElevationService getInstance() {
    return INSTANCE;
  }

  public Process createProcess(GeneralCommandLine commandLine) throws ExecutionException {
    return new GeneralCommandLine(commandLine).createProcess();
  }
}
