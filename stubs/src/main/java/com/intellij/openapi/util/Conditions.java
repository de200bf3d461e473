// Stand-in for the platform's Conditions.
package com.intellij.openapi.util;

public final class Conditions {
  public static <T> Condition<T> alwaysTrue() {
    return t -> true;
  }

  public static <T> Condition<T> notInstanceOf(Class<?> aClass) {
    return t -> !aClass.isInstance(t);
  }
}
