// Stand-in for the platform's LookupElementBuilder.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.*;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private InsertHandler<LookupElement> myInsertHandler;

  private LookupElementBuilder(String lookupString) {
    myLookupString = lookupString;
  }

  public static LookupElementBuilder create(String lookupString) {
    return new LookupElementBuilder(lookupString);
  }

  @SuppressWarnings("unchecked")
  public LookupElementBuilder withInsertHandler(InsertHandler<? extends LookupElement> handler) {
    // Mutates this builder; the platform's returns a copy.
    myInsertHandler = (InsertHandler<LookupElement>)handler;
    return this;
  }

  public LookupElementBuilder withAutoCompletionPolicy(AutoCompletionPolicy policy) {
    // Ignores the policy, which the platform applies.
    return this;
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  @Override
  public void handleInsert(InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
  }
}
