/*
 * Supplies an application run's build command and build target: "go build" in the project and
 * module, and the target picked by the configuration's kind. The building and running steps
 * themselves live in the superclass, which combines the two.
 */
package com.selradex.execution.application;

import com.selradex.execution.GoBuildingRunningState;
import com.selradex.util.*;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoApplicationRunningState extends GoBuildingRunningState<GoApplicationConfiguration> {
  public GoApplicationRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module, @NotNull GoApplicationConfiguration configuration) {
    super(env, module, configuration);
  }

  @NotNull
  @Override
  public List<GoCommandLineParameter> getBuildingTarget() {
    // The directory kind builds where it runs: in the directory.
    return switch (myConfiguration.getKind()) {
      case DIRECTORY -> List.of(GoCommandLineParameter.string("."));
      // The package exactly as stored in the configuration, passed as one plain string.
      case PACKAGE -> List.of(GoCommandLineParameter.string(myConfiguration.getPackage()));
      // Each file path becomes its own path-typed parameter, in the configuration's order.
      case FILE -> ContainerUtil.map(myConfiguration.getFilePaths(), GoCommandLineParameter::path);
    };
  }

  @Override
  protected GoExecutor createBuildExecutorInner() {
    // Only the "build" subcommand; the target comes separately from getBuildingTarget.
    return GoExecutor.in(myConfiguration.getProject(), myModule).withParameters("build");
  }
}
