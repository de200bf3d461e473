// Stand-in for the platform's CompletionProvider.
package com.intellij.codeInsight.completion;

import com.intellij.util.ProcessingContext;

public abstract class CompletionProvider<V extends CompletionParameters> {
  protected abstract void addCompletions(V parameters, ProcessingContext context, CompletionResultSet result);

  void run(V parameters, CompletionResultSet result) {
    addCompletions(parameters, new ProcessingContext(), result);
  }
}
