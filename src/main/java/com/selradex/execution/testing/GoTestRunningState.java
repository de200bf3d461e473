/*
 * Reuses the application running state's target and run steps, replacing only the build command.
 */
package com.selradex.execution.testing;

import com.selradex.execution.application.*;
import com.selradex.util.GoExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the test binary with "go test -c", then runs it.
 */
public class GoTestRunningState extends GoApplicationRunningState {
  public GoTestRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module, @NotNull GoApplicationConfiguration configuration) {
    super(env, module, configuration);
  }

  @Override
  protected GoExecutor createBuildExecutorInner() {
    // Takes the same targets as "go build", from getBuildingTarget, so directory, package and file
    // kinds all work.
    return GoExecutor.in(myConfiguration.getProject(), myModule).withParameters("test", "-c");
  }
}
