/*
 * Keeps application-wide Delve settings in one service instance fetched with getInstance; its flag
 * is a plain mutable field.
 */
package com.selradex.dlv;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;

import org.jetbrains.annotations.NotNull;

@Service
public final class DlvSettings {
  // A debug build rebuilds the packages the program depends on where the SDK needs it.
  public boolean rebuildTransitivePackages;

  @NotNull
  public static DlvSettings getInstance() {
    return ApplicationManager.getApplication().getService(DlvSettings.class);
  }
}
