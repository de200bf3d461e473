// Stand-in for the platform's CompletionResultSet: items that its prefix matcher accepts go to the shared list.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.Map;

public class CompletionResultSet {
  private final PrefixMatcher myMatcher;
  private final Map<LookupElement, String> myItems;

  CompletionResultSet(PrefixMatcher matcher, Map<LookupElement, String> items) {
    myMatcher = matcher;
    myItems = items;
  }

  public CompletionResultSet withPrefixMatcher(PrefixMatcher matcher) {
    return new CompletionResultSet(matcher, myItems);
  }

  public void addElement(LookupElement element) {
    if (myMatcher.prefixMatches(element.getLookupString())) myItems.put(element, myMatcher.getPrefix());
  }
}
