/*
 * Tells whether the JVM runs on Windows by checking the "os.name" property's prefix.
 */
package com.selradex;

public final class GoOsManager {
  private GoOsManager() {
  }

  public static boolean isWindows() {
    return System.getProperty("os.name").startsWith("Windows");
  }
}
