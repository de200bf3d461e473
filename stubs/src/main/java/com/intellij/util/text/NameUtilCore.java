// Stand-in for the platform's NameUtilCore: a name split into words (digit runs, humps, symbol runs).
package com.intellij.util.text;

import java.util.*;

public final class NameUtilCore {
  public static String[] nameToWords(String name) {
    List<String> words = new ArrayList<>();
    int i = 0;
    while (i < name.length()) {
      int start = i;
      char c = name.charAt(i);
      if (Character.isDigit(c)) {
        while (i < name.length() && Character.isDigit(name.charAt(i))) i++;
      }
      else if (Character.isUpperCase(c)) {
        i++;
        if (i < name.length() && Character.isUpperCase(name.charAt(i))) {
          while (i < name.length() && Character.isUpperCase(name.charAt(i))) i++;
          if (i < name.length() && Character.isLowerCase(name.charAt(i))) i--;
        }
        else {
          while (i < name.length() && Character.isLowerCase(name.charAt(i))) i++;
        }
      }
      else if (Character.isLetter(c)) {
        while (i < name.length() && Character.isLowerCase(name.charAt(i))) i++;
        if (i == start) i++;
      }
      else {
        while (i < name.length() && !Character.isLetterOrDigit(name.charAt(i))) i++;
      }
      words.add(name.substring(start, i));
    }
    return words.toArray(new String[0]);
  }
}
