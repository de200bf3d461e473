/*
 * Offers an entry point for removing hand-added imports that does nothing.
 */
package com.selradex.codeInsight.imports;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class GoManualImportDetector {
  private GoManualImportDetector() {
  }

  // Removes the unused imports added by hand; the plug-in does not track them, so there are none.
  public static void optimizeUnusedManualImports(@NotNull Project project) {
  }
}
