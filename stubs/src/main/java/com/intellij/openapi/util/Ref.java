// Stand-in for the platform's Ref.
package com.intellij.openapi.util;

public final class Ref<T> {
  private T myValue;

  public Ref(T value) {
    myValue = value;
  }

  public static <T> Ref<T> create() {
    return new Ref<>(null);
  }

  public boolean isNull() {
    return myValue == null;
  }

  public static <T> Ref<T> create(T value) {
    return new Ref<>(value);
  }

  public T get() {
    return myValue;
  }

  public void set(T value) {
    myValue = value;
  }
}
