/*
 * Point where run configuration extensions are attached to a started process. getInstance creates
 * a new, stateless manager on every call, and attachExtensionsToProcess returns without touching
 * the handler or settings.
 */
package com.selradex.execution.extension;

import com.selradex.execution.GoRunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;

import org.jetbrains.annotations.*;

// The plug-in has no run configuration extensions yet.
public final class GoRunConfigurationExtensionsManager {
  @NotNull
  public static GoRunConfigurationExtensionsManager getInstance() {
    return new GoRunConfigurationExtensionsManager();
  }

  public void attachExtensionsToProcess(@NotNull GoRunConfigurationBase<?> configuration, @NotNull ProcessHandler handler,
                                        @Nullable RunnerSettings settings) {
  }
}
