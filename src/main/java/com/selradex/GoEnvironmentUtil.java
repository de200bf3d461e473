/*
 * Builds an executable's file name from a base path and a suffix, adding ".exe" only for Windows:
 * "out/app" with "_test" and windows true gives "out/app_test.exe".
 */
package com.selradex;

import org.jetbrains.annotations.NotNull;

public final class GoEnvironmentUtil {
  private GoEnvironmentUtil() {
  }

  @NotNull
  public static String getBinaryFileNameForPath(@NotNull String base, @NotNull String suffix, boolean windows) {
    return base + suffix + (windows ? ".exe" : "");
  }
}
