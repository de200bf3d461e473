// Stand-in for the platform's LookupElement.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

public abstract class LookupElement {
  public static final LookupElement[] EMPTY_ARRAY = new LookupElement[0];

  public abstract String getLookupString();

  public void handleInsert(InsertionContext context) {
  }

  /**
   * The platform's LookupElement has no such method.
   */
  public double getPriority() {
    return 0;
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}
