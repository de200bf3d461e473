// Stand-in for the platform's CompletionContributor.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;

import java.util.*;

public abstract class CompletionContributor {
  private final List<Object[]> myProviders = new ArrayList<>();

  public void extend(CompletionType type, ElementPattern<?> place, CompletionProvider<CompletionParameters> provider) {
    myProviders.add(new Object[]{type, place, provider});
  }

  @SuppressWarnings("unchecked")
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    for (Object[] entry : myProviders) {
      // A null type matches nothing here; the platform treats null as any type.
      if (entry[0] == parameters.getCompletionType() && ((ElementPattern<?>)entry[1]).accepts(parameters.getPosition())) {
        ((CompletionProvider<CompletionParameters>)entry[2]).run(parameters, result);
      }
    }
  }
}
