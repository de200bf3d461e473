// Stand-in for the platform's AsyncProgramRunner.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.*;
import com.intellij.execution.ui.RunContentDescriptor;
import org.jetbrains.concurrency.Promise;

public abstract class AsyncProgramRunner<S extends RunnerSettings> implements ProgramRunner<S> {
  @Override
  public Promise<RunContentDescriptor> execute(ExecutionEnvironment environment) throws ExecutionException {
    // A null state is passed on in this stub; the platform's runner stops instead.
    return execute(environment, environment.getState());
  }

  protected abstract Promise<RunContentDescriptor> execute(ExecutionEnvironment environment, RunProfileState state) throws ExecutionException;
}
