// Stand-in for the platform's TargetEnvironmentFactory.
package com.intellij.execution.target;

public interface TargetEnvironmentFactory {
  TargetPlatform getTargetPlatform();
}
