// Stand-in for the platform's LocalTargetEnvironment.
package com.intellij.execution.target.local;

import com.intellij.execution.target.TargetEnvironmentRequest;

public class LocalTargetEnvironment {
  public LocalTargetEnvironment(TargetEnvironmentRequest request) {
  }
}
