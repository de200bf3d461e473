/*
 * Translates the JVM's os.name and os.arch into Go's GOOS and GOARCH names. Known spellings are
 * mapped to Go's names, and any other value passes through lowercased; the OS name also loses its
 * spaces.
 */
package com.selradex.util;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class GoUtil {
  private GoUtil() {
  }

  /**
   * The running OS as Go names it (GOOS), such as linux, darwin or windows.
   */
  public static @NotNull String systemOS() {
    // "Mac OS X" lowercases to "mac os x", starts with "mac", and so gives darwin.
    String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
    if (os.startsWith("windows")) return "windows";
    if (os.startsWith("mac")) return "darwin";
    // "Linux" gives linux, and an unknown name with spaces such as "Foo Bar" gives foobar.
    return os.replace(" ", "");
  }

  /**
   * The running architecture as Go names it (GOARCH), such as amd64, arm64 or 386.
   */
  public static @NotNull String systemArch() {
    String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
    // The JVM's "x86_64" and "aarch64" become amd64 and arm64, and "i686" becomes 386; other
    // values pass through.
    switch (arch) {
      case "x86_64":
      case "amd64":
        return "amd64";
      case "aarch64":
      case "arm64":
        return "arm64";
      case "x86":
      case "i386":
      case "i686":
        return "386";
      default:
        return arch;
    }
  }
}
