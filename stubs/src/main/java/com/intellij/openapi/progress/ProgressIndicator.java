// Stand-in for the platform's ProgressIndicator.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void setText(String text);

  void setText2(String text);

  void setIndeterminate(boolean indeterminate);

  void cancel();

  boolean isCanceled();

  default void checkCanceled() {
    if (isCanceled()) throw new ProcessCanceledException();
  }
}
