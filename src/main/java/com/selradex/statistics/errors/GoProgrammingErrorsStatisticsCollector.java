/*
 * Logs how many lines of a build's output point at a Go source position.
 */
package com.selradex.statistics.errors;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class GoProgrammingErrorsStatisticsCollector {
  private static final Logger LOG = Logger.getInstance(GoProgrammingErrorsStatisticsCollector.class);

  private GoProgrammingErrorsStatisticsCollector() {
  }

  public static void reportCompilationErrors(@NotNull Project project, @NotNull String output) {
    // A line counts when it contains ".go:" followed by digits anywhere, so "./main.go:4:2:
    // undefined: x" counts once and a line without a position does not.
    LOG.info("compilation errors: " + output.lines().filter(line -> line.matches(".*\\.go:\\d+.*")).count());
  }
}
