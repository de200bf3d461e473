// Stand-in for the platform's SystemProperties.
package com.intellij.util;

public final class SystemProperties {
  public static String getUserHome() {
    return System.getProperty("user.home");
  }
}
