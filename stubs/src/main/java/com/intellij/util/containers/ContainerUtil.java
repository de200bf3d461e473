// Stand-in for the platform's ContainerUtil.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContainerUtil {
  public static <K> Map<K, K> newHashMap(com.intellij.openapi.util.Couple<K> entry) {
    // Map.of throws on a null first or second, whereas the platform's version puts both into a
    // HashMap, which accepts nulls.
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

  public static <T> T getFirstItem(Collection<? extends T> items, T defaultItem) {
    return items == null || items.isEmpty() ? defaultItem : items.iterator().next();
  }

  public static <T> T getLastItem(List<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.get(items.size() - 1);
  }

  public static <T> List<T> createMaybeSingletonList(T item) {
    return item == null ? Collections.emptyList() : Collections.singletonList(item);
  }

  public static <T> List<T> emptyList() {
    return Collections.emptyList();
  }

  public static <T> T find(Iterable<? extends T> items, Condition<? super T> condition) {
    for (T item : items) if (condition.value(item)) return item;
    return null;
  }

  public static <T> List<T> filter(Collection<? extends T> items, Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T item : items) if (condition.value(item)) result.add(item);
    return result;
  }

  public static <T> T findInstance(Iterable<?> items, Class<T> aClass) {
    for (Object item : items) if (aClass.isInstance(item)) return aClass.cast(item);
    return null;
  }

  public static <T, V> List<V> map2List(Collection<? extends T> items, java.util.function.Function<? super T, ? extends V> mapper) {
    return map(items, mapper);
  }

  public static <T, V> List<V> map(Iterable<? extends T> items, java.util.function.Function<? super T, ? extends V> mapper) {
    List<V> result = new ArrayList<>();
    for (T item : items) result.add(mapper.apply(item));
    return result;
  }
}
