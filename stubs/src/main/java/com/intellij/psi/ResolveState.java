// Stand-in for the platform's ResolveState.
package com.intellij.psi;

import com.intellij.openapi.util.Key;

import java.util.*;

public final class ResolveState {
  private final Map<Key<?>, Object> myValues = new HashMap<>();

  public static ResolveState initial() {
    return new ResolveState();
  }

  /**
   * This changes the state and returns it; the platform's put returns a new state.
   */
  public <T> ResolveState put(Key<T> key, T value) {
    myValues.put(key, value);
    return this;
  }

  @SuppressWarnings("unchecked")
  public <T> T get(Key<T> key) {
    return (T)myValues.get(key);
  }
}
