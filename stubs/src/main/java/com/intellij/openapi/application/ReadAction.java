// Stand-in for the platform's ReadAction: read access needs no lock in the stand-in.
package com.intellij.openapi.application;

import java.util.function.Supplier;

public final class ReadAction {
  public static <T> T compute(Supplier<T> action) {
    return action.get();
  }
}
