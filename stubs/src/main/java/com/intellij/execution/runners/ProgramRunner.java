// Stand-in for the platform's ProgramRunner: execute gives the run's content once it is shown.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.*;
import com.intellij.execution.ui.RunContentDescriptor;
import org.jetbrains.concurrency.Promise;

public interface ProgramRunner<S extends RunnerSettings> {
  String getRunnerId();

  boolean canRun(String executorId, RunProfile profile);

  Promise<RunContentDescriptor> execute(ExecutionEnvironment environment) throws ExecutionException;
}
