// Stand-in for the platform's PlainPrefixMatcher: ignoring case, a start (or, if not only prefixes, any part) of the name.
package com.intellij.codeInsight.completion;

import java.util.Locale;

public class PlainPrefixMatcher extends PrefixMatcher {
  private final boolean myPrefixMatchesOnly;

  public PlainPrefixMatcher(String prefix, boolean prefixMatchesOnly) {
    super(prefix);
    myPrefixMatchesOnly = prefixMatchesOnly;
  }

  @Override
  public boolean prefixMatches(String name) {
    String lowerName = name.toLowerCase(Locale.ROOT);
    String lowerPrefix = myPrefix.toLowerCase(Locale.ROOT);
    return myPrefixMatchesOnly ? lowerName.startsWith(lowerPrefix) : lowerName.contains(lowerPrefix);
  }
}
