// Stand-in for the platform's MultiMap.
package com.intellij.util.containers;

import java.util.*;

public class MultiMap<K, V> {
  /**
   * Keys keep insertion order here, whereas the platform's default MultiMap is backed by a
   * HashMap.
   */
  private final Map<K, List<V>> myMap = new LinkedHashMap<>();

  public void putValue(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  public Collection<V> values() {
    List<V> result = new ArrayList<>();
    myMap.values().forEach(result::addAll);
    return result;
  }
}
