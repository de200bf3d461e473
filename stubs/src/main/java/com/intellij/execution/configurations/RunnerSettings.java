// Stand-in for the IDE platform's RunnerSettings.
package com.intellij.execution.configurations;

public interface RunnerSettings {
}
