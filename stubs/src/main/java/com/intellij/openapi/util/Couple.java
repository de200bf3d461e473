// Stand-in for the platform's Couple.
package com.intellij.openapi.util;

public final class Couple<T> extends Pair<T, T> {
  private Couple(T first, T second) {
    super(first, second);
  }

  public static <T> Couple<T> of(T first, T second) {
    return new Couple<>(first, second);
  }
}
