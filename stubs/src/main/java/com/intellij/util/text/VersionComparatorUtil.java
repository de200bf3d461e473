// Stand-in for the IDE platform's VersionComparatorUtil: numbers compare as numbers, a word before a number ranks lower.
package com.intellij.util.text;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionComparatorUtil {
  private static final Pattern PART = Pattern.compile("\\d+|[a-zA-Z]+");
  public static final Comparator<String> COMPARATOR = VersionComparatorUtil::compare;

  public static int compare(String v1, String v2) {
    List<String> parts1 = split(v1), parts2 = split(v2);
    for (int i = 0; i < Math.max(parts1.size(), parts2.size()); i++) {
      int result = compareParts(i < parts1.size() ? parts1.get(i) : null, i < parts2.size() ? parts2.get(i) : null);
      if (result != 0) return result;
    }
    return 0;
  }

  private static List<String> split(String version) {
    List<String> parts = new ArrayList<>();
    Matcher matcher = PART.matcher(version == null ? "" : version);
    while (matcher.find()) parts.add(matcher.group());
    return parts;
  }

  /** rank: a word such as rc or beta ranks below a missing part, which ranks below a number. */
  private static int compareParts(String p1, String p2) {
    int rank1 = rank(p1), rank2 = rank(p2);
    if (rank1 != rank2) return Integer.compare(rank1, rank2);
    if (rank1 == 2) return new java.math.BigInteger(p1).compareTo(new java.math.BigInteger(p2));
    return rank1 == 0 ? p1.compareToIgnoreCase(p2) : 0;
  }

  private static int rank(String part) {
    if (part == null) return 1;
    return Character.isDigit(part.charAt(0)) ? 2 : 0;
  }
}
