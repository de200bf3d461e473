// Stand-in for the platform's RunProfileState.
package com.intellij.execution.configurations;

import com.intellij.execution.*;
import com.intellij.execution.runners.ProgramRunner;

public interface RunProfileState {
  ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException;
}
