// Stand-in for the platform's ConfigurationFactory.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
  /**
   * The type is dropped in this stub; the platform's factory keeps it and returns it from getType.
   */
  protected ConfigurationFactory(ConfigurationType type) {
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);
}
