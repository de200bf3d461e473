/*
 * Writes one info log line each time a debug run starts the usual way.
 */
package com.selradex.statistics;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class GoDebuggerUsageCollector {
  private static final Logger LOG = Logger.getInstance(GoDebuggerUsageCollector.class);

  private GoDebuggerUsageCollector() {
  }

  public static void triggerUsualRun(@NotNull Project project) {
    LOG.info("usual debug run");
  }
}
