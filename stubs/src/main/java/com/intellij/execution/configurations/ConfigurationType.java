// Stand-in for the IDE platform's ConfigurationType.
package com.intellij.execution.configurations;

public interface ConfigurationType {
  String getId();

  String getDisplayName();

  ConfigurationFactory[] getConfigurationFactories();
}
