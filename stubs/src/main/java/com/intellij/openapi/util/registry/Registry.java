// Stand-in for the platform's Registry: a key is true only when a system property of its name says so.
package com.intellij.openapi.util.registry;

public final class Registry {
  public static boolean is(String key) {
    return Boolean.getBoolean(key);
  }
}
