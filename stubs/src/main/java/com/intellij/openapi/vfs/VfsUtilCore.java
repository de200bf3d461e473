// Stand-in for the platform's VfsUtilCore: file:// URLs.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.io.FileUtil;

public final class VfsUtilCore {
  private static final String FILE_PREFIX = "file://";

  public static String pathToUrl(String path) {
    return FILE_PREFIX + FileUtil.toSystemIndependentName(path);
  }

  public static String urlToPath(String url) {
    if (url == null) return "";
    return url.startsWith(FILE_PREFIX) ? url.substring(FILE_PREFIX.length()) : url;
  }
}
