// Stand-in for the IDE platform's WslTargetEnvironmentFactory.
package com.intellij.execution.wsl.target;

import com.intellij.execution.target.TargetEnvironmentFactory;

public abstract class WslTargetEnvironmentFactory implements TargetEnvironmentFactory {
}
