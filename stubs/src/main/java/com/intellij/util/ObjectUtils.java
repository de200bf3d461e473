// Stand-in for the platform's ObjectUtils.
package com.intellij.util;

public final class ObjectUtils {
  public static <T> T notNull(T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }

  public static <T> T chooseNotNull(T value, T defaultValue) {
    return notNull(value, defaultValue);
  }

  public static <T> T tryCast(Object object, Class<T> aClass) {
    return aClass.isInstance(object) ? aClass.cast(object) : null;
  }
}
