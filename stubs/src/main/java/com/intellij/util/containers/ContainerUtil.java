// Stand-in for the IDE platform's ContainerUtil.
package com.intellij.util.containers;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContainerUtil {
  public static <K> Map<K, K> newHashMap(com.intellij.openapi.util.Couple<K> entry) {
    return new HashMap<>(Map.of(entry.first, entry.second));
  }

  public static <T> T getFirstItem(Collection<T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  public static <T> List<T> sorted(Collection<? extends T> items, Comparator<? super T> comparator) {
    List<T> result = new ArrayList<>(items);
    result.sort(comparator);
    return result;
  }

  public static <T> List<T> createLockFreeCopyOnWriteList() {
    return new CopyOnWriteArrayList<>();
  }

  public static <T> T find(Iterable<? extends T> items, T equalTo) {
    for (T item : items) {
      if (Objects.equals(item, equalTo)) return item;
    }
    return null;
  }

  public static <T> T getOnlyItem(Collection<? extends T> items) {
    return items != null && items.size() == 1 ? items.iterator().next() : null;
  }

  public static <T, V> List<V> map(Collection<? extends T> items, java.util.function.Function<? super T, ? extends V> mapper) {
    List<V> result = new ArrayList<>();
    for (T item : items) result.add(mapper.apply(item));
    return result;
  }
}
