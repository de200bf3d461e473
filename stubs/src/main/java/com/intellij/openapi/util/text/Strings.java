// Stand-in for the platform's Strings.
package com.intellij.openapi.util.text;

public final class Strings {
  public static String capitalize(String s) {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }
}
