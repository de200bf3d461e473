// Stand-in for the platform's EnvironmentUtil.
package com.intellij.util;

import java.util.Map;

public final class EnvironmentUtil {
  public static Map<String, String> getEnvironmentMap() {
    return System.getenv();
  }
}
