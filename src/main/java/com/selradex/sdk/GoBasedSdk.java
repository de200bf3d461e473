/*
 * What an SDK chooser shows: where the SDK lives, its version and icon, whether it is usable, and
 * a display name built from the version.
 */
package com.selradex.sdk;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.*;

/**
 * An SDK as the chooser shows it: a local one or one that is being downloaded.
 */
public interface GoBasedSdk {
  @NlsSafe
  @NotNull
  String getHomeUrl();

  @NlsSafe
  @Nullable
  String getVersion();

  @Nullable
  Icon getIcon();

  /**
   * False draws the SDK in red.
   */
  boolean isValid();

  default @NlsSafe @NotNull String getName() {
    // Version "1.21.0" gives "Go 1.21.0"; a null version gives "Go " with a trailing space.
    return "Go " + StringUtil.notNullize(getVersion());
  }
}
