// Stand-in for the platform's TargetEnvironmentAwareRunProfileState.
package com.intellij.execution.target;

public interface TargetEnvironmentAwareRunProfileState {
  interface TargetProgressIndicator {
    TargetProgressIndicator EMPTY = new TargetProgressIndicator() { };
  }
}
