// Stand-in for the platform's ExecutionUtil: an error is printed to standard error.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;

public final class ExecutionUtil {
  public static void handleExecutionError(ExecutionEnvironment environment, ExecutionException e) {
    System.err.println("Error running '" + environment.getRunnerAndConfigurationSettings().getName() + "': " + e.getMessage());
  }
}
