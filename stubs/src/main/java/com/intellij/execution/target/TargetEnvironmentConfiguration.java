// Stand-in for the platform's TargetEnvironmentConfiguration.
package com.intellij.execution.target;

public interface TargetEnvironmentConfiguration {
}
