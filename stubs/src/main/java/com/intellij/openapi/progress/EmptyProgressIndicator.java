// Stand-in for the platform's EmptyProgressIndicator: remembers only that it was cancelled.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean myCanceled;

  @Override
  public void setText(String text) {
  }

  @Override
  public void setText2(String text) {
  }

  @Override
  public void setIndeterminate(boolean indeterminate) {
  }

  @Override
  public void cancel() {
    myCanceled = true;
  }

  @Override
  public boolean isCanceled() {
    return myCanceled;
  }
}
