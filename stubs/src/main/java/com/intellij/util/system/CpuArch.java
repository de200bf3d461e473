// Stand-in for the platform's CpuArch.
package com.intellij.util.system;

public final class CpuArch {
  public static boolean is32Bit() {
    return !System.getProperty("os.arch").contains("64");
  }

  public static boolean isArm64() {
    // Only aarch64 counts here, whereas the platform also maps arm64 to this architecture.
    return System.getProperty("os.arch").equals("aarch64");
  }
}
