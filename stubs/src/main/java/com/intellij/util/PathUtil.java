// Stand-in for the platform's PathUtil.
package com.intellij.util;

public final class PathUtil {
  public static String getFileExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }
}
