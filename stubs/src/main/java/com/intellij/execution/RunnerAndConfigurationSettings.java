// Stand-in for the platform's RunnerAndConfigurationSettings: a named configuration.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

public record RunnerAndConfigurationSettings(RunConfiguration getConfiguration) {
  public String getName() {
    return getConfiguration.getName();
  }
}
