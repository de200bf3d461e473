// Stand-in for the platform's TestModeFlags: no flag is set.
package com.intellij.testFramework;

import com.intellij.openapi.util.Key;

public final class TestModeFlags {
  public static <T> T get(Key<T> key) {
    return null;
  }

  public static boolean is(Key<Boolean> key) {
    return false;
  }
}
