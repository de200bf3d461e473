// Stand-in for the platform's VersionComparatorUtil: numbers compare as numbers, a word before a number ranks lower.
package com.intellij.util.text;

import java.util.Comparator;
import java.util.Scanner;

public final class VersionComparatorUtil {
  public static final Comparator<String> COMPARATOR = VersionComparatorUtil::compare;

  public static int compare(String v1, String v2) {
    Scanner parts1 = new Scanner(v1 == null ? "" : v1).useDelimiter("[^\\da-zA-Z]+|(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
    Scanner parts2 = new Scanner(v2 == null ? "" : v2).useDelimiter("[^\\da-zA-Z]+|(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
    while (parts1.hasNext() || parts2.hasNext()) {
      String p1 = parts1.hasNext() ? parts1.next() : null, p2 = parts2.hasNext() ? parts2.next() : null;
      // a word such as rc or beta ranks below a missing part, which ranks below a number
      int rank1 = p1 == null ? 1 : Character.isDigit(p1.charAt(0)) ? 2 : 0, rank2 = p2 == null ? 1 : Character.isDigit(p2.charAt(0)) ? 2 : 0;
      int result = rank1 != rank2 ? Integer.compare(rank1, rank2)
                   : rank1 == 2 ? new java.math.BigInteger(p1).compareTo(new java.math.BigInteger(p2))
                   : rank1 == 0 ? p1.compareToIgnoreCase(p2) : 0;
      if (result != 0) return result;
    }
    return 0;
  }
}
