// Stand-in for the platform's ExecutionEnvironment.
package com.intellij.execution.runners;

import com.intellij.execution.*;
import com.intellij.execution.configurations.*;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

public record ExecutionEnvironment(Executor getExecutor, RunnerAndConfigurationSettings getRunnerAndConfigurationSettings, Project getProject) {
  public RunContentDescriptor getContentToReuse() {
    // Always null in this stub, so nothing is reused; the platform returns the content set for
    // reuse.
    return null;
  }

  public RunnerSettings getRunnerSettings() {
    return null;
  }

  public RunProfileState getState() throws ExecutionException {
    return getRunnerAndConfigurationSettings.getConfiguration().getState(getExecutor, this);
  }
}
