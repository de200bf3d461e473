// Stand-in for the IDE platform's TargetEnvironmentFactory.
package com.intellij.execution.target;

public interface TargetEnvironmentFactory {
  TargetPlatform getTargetPlatform();
}
