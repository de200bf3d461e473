// Stand-in for the platform's UniqueNameGenerator.
package com.intellij.util.text;

import java.util.Collection;

public final class UniqueNameGenerator {
  public static String generateUniqueName(String name, Collection<String> existingNames) {
    String result = name;
    for (int i = 2; existingNames.contains(result); i++) result = name + i;
    return result;
  }
}
