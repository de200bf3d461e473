// Stand-in for the platform's StringUtil.
package com.intellij.openapi.util.text;

import java.util.Collection;

public final class StringUtil {
  public static final String EMPTY_STRING = "";

  public static <T> String join(Iterable<? extends T> items, java.util.function.Function<? super T, String> toString, String separator) {
    StringBuilder result = new StringBuilder();
    for (T item : items) result.append(result.length() > 0 ? separator : "").append(toString.apply(item));
    return result.toString();
  }

  public static String join(Collection<String> items, String separator) {
    return String.join(separator, items);
  }

  public static String defaultIfEmpty(String s, String defaultValue) {
    return isEmpty(s) ? defaultValue : s;
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static String nullize(String s) {
    return isEmpty(s) ? null : s;
  }

  public static String first(String s, int maxLength, boolean appendEllipsis) {
    return s.length() <= maxLength ? s : s.substring(0, maxLength) + (appendEllipsis ? "..." : "");
  }

  public static String notNullize(String s) {
    return s == null ? "" : s;
  }

  public static String trimTrailing(String s, char c) {
    int end = s.length();
    while (end > 0 && s.charAt(end - 1) == c) end--;
    return s.substring(0, end);
  }

  public static String trimStart(String s, String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }

  public static String trimEnd(String s, String suffix) {
    return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }

  public static boolean endsWith(CharSequence text, CharSequence suffix) {
    return text != null && text.toString().endsWith(suffix.toString());
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  public static String toLowerCase(String s) {
    return s.toLowerCase(java.util.Locale.ROOT);
  }

  public static String capitalize(String s) {
    return Strings.capitalize(s);
  }

  public static String decapitalize(String s) {
    if (s.length() > 1 && Character.isUpperCase(s.charAt(1)) && Character.isUpperCase(s.charAt(0))) return s;
    return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  public static int lastIndexOf(CharSequence s, char c, int from, int to) {
    for (int i = Math.min(to, s.length()) - 1; i >= Math.max(from, 0); i--) {
      if (s.charAt(i) == c) return i;
    }
    return -1;
  }

  public static int indexOf(CharSequence s, char c, int from) {
    for (int i = Math.max(from, 0); i < s.length(); i++) {
      if (s.charAt(i) == c) return i;
    }
    return -1;
  }
}
