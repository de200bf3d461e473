// Stand-in for the platform's ProcessNotCreatedException.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

public class ProcessNotCreatedException extends ExecutionException {
  public ProcessNotCreatedException(String message, Throwable cause, GeneralCommandLine commandLine) {
    // The command line is dropped in this stub; the platform's exception keeps it for
    // getCommandLine.
    super(message, cause);
  }
}
