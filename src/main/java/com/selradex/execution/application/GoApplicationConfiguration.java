/*
 * A run configuration that either runs a program or runs tests, decided once by the test flag
 * given to the constructor. getState hands back the matching running state for the configuration's
 * default module, and both states share the building and running steps of their common base.
 */
package com.selradex.execution.application;

import com.selradex.execution.*;
import com.selradex.execution.testing.GoTestRunningState;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a directory, a package or files, then runs the program or, for a test configuration, the test binary.
 */
public class GoApplicationConfiguration extends GoBuildingRunConfiguration<GoBuildingRunningState<GoApplicationConfiguration>> {
  /**
   * Fixed at construction; getState reads it on every call.
   */
  private final boolean myTest;

  public GoApplicationConfiguration(@NotNull Project project, @NotNull ConfigurationType type, boolean test) {
    // The configuration's name starts out as the type's display name.
    super(project, type.getDisplayName(), type);
    myTest = test;
  }

  @NotNull
  @Override
  protected Kind getDefaultKind() {
    // A new configuration targets a directory until a package or files are chosen.
    return Kind.DIRECTORY;
  }

  @Override
  public GoBuildingRunningState<GoApplicationConfiguration> getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) {
    return myTest ? new GoTestRunningState(env, getDefaultModule(), this) : new GoApplicationRunningState(env, getDefaultModule(), this);
  }
}
