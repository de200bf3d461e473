// Stand-in for the platform's ConfigurationType.
package com.intellij.execution.configurations;

public interface ConfigurationType {
  String getId();

  String getDisplayName();

  ConfigurationFactory[] getConfigurationFactories();
}
