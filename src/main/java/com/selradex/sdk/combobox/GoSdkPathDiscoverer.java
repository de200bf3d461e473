/*
 * Suggests folders where a Go SDK is likely installed, in a fixed order: GOROOT, then
 * /usr/local/go and /usr/lib/go, then the SDK above every go executable on PATH. Each candidate
 * goes through addIfExists, which resolves links to a real path. The map is keyed by that real
 * path and keeps the first name given, so one SDK reached by several routes is listed once.
 */
package com.selradex.sdk.combobox;

import com.selradex.GoOsManager;
import com.intellij.openapi.util.text.StringUtil;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.jetbrains.annotations.NotNull;

public final class GoSdkPathDiscoverer {
  private GoSdkPathDiscoverer() {
  }

  /**
   * Existing folders where Go is likely installed: GOROOT, /usr/local/go, /usr/lib/go, and the SDK of the go on
   * PATH. A folder reached again through a link is listed once, under the first name.
   */
  public static @NotNull Collection<String> suggestSdkPaths() {
    // Insertion order decides the result order and which name wins for a real path.
    Map<Path, String> paths = new LinkedHashMap<>();
    String goRoot = System.getenv("GOROOT");
    if (!StringUtil.isEmpty(goRoot)) addIfExists(paths, Path.of(goRoot));
    addIfExists(paths, Path.of("/usr/local/go"));
    addIfExists(paths, Path.of("/usr/lib/go"));
    String executable = GoOsManager.isWindows() ? "go.exe" : "go";
    for (String dir : StringUtil.notNullize(System.getenv("PATH")).split(File.pathSeparator)) {
      // Empty PATH entries are skipped; the executable name follows the OS, go.exe on Windows.
      Path go = dir.isEmpty() ? null : Path.of(dir, executable);
      if (go != null && Files.isRegularFile(go)) {
        try {
          // bin/go of the SDK, often reached through a link such as /usr/bin/go
          Path sdkRoot = go.toRealPath().getParent().getParent();
          if (sdkRoot != null) addIfExists(paths, sdkRoot);
        }
        catch (IOException ignored) {
        }
      }
    }
    return paths.values();
  }

  private static void addIfExists(@NotNull Map<Path, String> paths, @NotNull Path path) {
    try {
      // toRealPath throws for a path that does not exist, so only existing paths are added, each
      // under the first name that reached it.
      paths.putIfAbsent(path.toRealPath(), path.toString());
    }
    catch (IOException ignored) {
      // no such folder
    }
  }
}
