// Stand-in for the platform's LocalTargetEnvironmentFactory.
package com.intellij.execution.target.local;

import com.intellij.execution.Platform;
import com.intellij.execution.target.TargetEnvironmentAwareRunProfileState.TargetProgressIndicator;
import com.intellij.execution.target.TargetEnvironmentFactory;
import com.intellij.execution.target.TargetEnvironmentRequest;
import com.intellij.execution.target.TargetPlatform;
import com.intellij.openapi.util.SystemInfo;

public class LocalTargetEnvironmentFactory implements TargetEnvironmentFactory {
  @Override
  public TargetPlatform getTargetPlatform() {
    return new TargetPlatform(SystemInfo.isWindows ? Platform.WINDOWS : Platform.UNIX);
  }

  public LocalTargetEnvironment prepareRemoteEnvironment(TargetEnvironmentRequest request, TargetProgressIndicator progress) {
    return new LocalTargetEnvironment(request);
  }
}
