// Stand-in for the platform's ThrowableRunnable.
package com.intellij.util;

public interface ThrowableRunnable<T extends Throwable> {
  void run() throws T;
}
