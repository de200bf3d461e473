// Stand-in for the platform's XmlSerializerUtil: copies every field by reference.
package com.intellij.util.xmlb;

import java.lang.reflect.*;

public final class XmlSerializerUtil {
  public static <T> void copyBean(T from, T to) {
    for (Class<?> c = from.getClass(); c != Object.class; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        // Copies every non-static, non-transient field, private ones too, unlike the platform.
        if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
        try {
          f.setAccessible(true);
          f.set(to, f.get(from));
        }
        catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
  }
}
