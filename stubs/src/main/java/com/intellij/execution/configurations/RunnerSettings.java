// Stand-in for the platform's RunnerSettings.
package com.intellij.execution.configurations;

public interface RunnerSettings {
}
