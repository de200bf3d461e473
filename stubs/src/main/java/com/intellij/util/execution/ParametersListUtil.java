// Stand-in for the platform's ParametersListUtil: parameters split at spaces outside quotes.
package com.intellij.util.execution;

import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

public final class ParametersListUtil {
  private static final Pattern PARAMETER = Pattern.compile("(?:\"[^\"]*\"|'[^']*'|[^\\s\"']+)+");

  /**
   * supportSingleQuotes is ignored, so single quotes always group, whereas the platform leaves
   * them literal when it is false.
   */
  public static List<String> parse(String string, boolean keepQuotes, boolean supportSingleQuotes) {
    List<String> result = new ArrayList<>();
    Matcher matcher = PARAMETER.matcher(string);
    while (matcher.find()) result.add(keepQuotes ? matcher.group() : matcher.group().replaceAll("\"([^\"]*)\"|'([^']*)'", "$1$2"));
    return result;
  }

  public static String join(List<String> parameters) {
    return parameters.stream().map(p -> p.isEmpty() || p.matches(".*[\\s\"'].*") ? '"' + p + '"' : p).collect(Collectors.joining(" "));
  }
}
