// Stand-in for the IDE platform's TargetEnvironmentConfiguration.
package com.intellij.execution.target;

public interface TargetEnvironmentConfiguration {
}
