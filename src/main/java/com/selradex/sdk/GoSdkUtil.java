/*
 * Reads GOPATH roots from the process environment and compares version strings. getGoPathRoots
 * falls back to ~/go when GOPATH is unset or empty. It splits the value on the platform path
 * separator (":" on Unix, ";" on Windows) and keeps only entries that name an existing folder.
 * compareVersions orders null below any version before delegating to VersionComparatorUtil.
 */
package com.selradex.sdk;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.*;
import com.intellij.util.SystemProperties;
import com.intellij.util.text.VersionComparatorUtil;

import java.io.File;
import java.util.*;

import org.jetbrains.annotations.*;

public final class GoSdkUtil {
  private GoSdkUtil() {
  }

  /**
   * The existing folders of GOPATH, which defaults to ~/go.
   */
  public static @NotNull Collection<VirtualFile> getGoPathRoots(@Nullable Project project, @Nullable Module module) {
    String goPath = System.getenv("GOPATH");
    if (StringUtil.isEmpty(goPath)) goPath = FileUtil.join(SystemProperties.getUserHome(), "go");
    List<VirtualFile> roots = new ArrayList<>();
    // Empty entries and missing folders are skipped, so a GOPATH such as "/a::/missing" yields at
    // most /a.
    for (String path : goPath.split(File.pathSeparator)) {
      VirtualFile root = path.isEmpty() ? null : LocalFileSystem.getInstance().findFileByPath(path);
      if (root != null && root.isDirectory()) roots.add(root);
    }
    return roots;
  }

  /**
   * The higher version compares greater; null is lower than any version.
   */
  public static int compareVersions(@Nullable String version1, @Nullable String version2) {
    if (version1 == null || version2 == null) {
      // (null, "1.2") gives -1, ("1.2", null) gives 1, and two nulls give 0.
      return version1 == null ? (version2 == null ? 0 : -1) : 1;
    }
    return VersionComparatorUtil.compare(version1, version2);
  }
}
