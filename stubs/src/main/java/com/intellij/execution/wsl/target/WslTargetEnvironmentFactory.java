// Stand-in for the platform's WslTargetEnvironmentFactory.
package com.intellij.execution.wsl.target;

import com.intellij.execution.target.TargetEnvironmentFactory;

public abstract class WslTargetEnvironmentFactory implements TargetEnvironmentFactory {
}
