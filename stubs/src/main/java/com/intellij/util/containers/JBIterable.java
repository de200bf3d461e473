// Stand-in for the platform's JBIterable, over a list.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

import java.util.*;
import java.util.function.Predicate;

/**
 * Every operation copies into a new list at once, whereas the platform's JBIterable is lazy and
 * runs conditions only while it iterates.
 */
public final class JBIterable<E> implements Iterable<E> {
  private final List<E> myItems;

  public JBIterable(List<E> items) {
    myItems = items;
  }

  public <T> JBIterable<T> filter(Class<T> type) {
    List<T> result = new ArrayList<>();
    for (E item : myItems) if (type.isInstance(item)) result.add(type.cast(item));
    return new JBIterable<>(result);
  }

  public JBIterable<E> filter(Condition<? super E> condition) {
    List<E> result = new ArrayList<>();
    for (E item : myItems) if (condition.value(item)) result.add(item);
    return new JBIterable<>(result);
  }

  public JBIterable<E> takeWhile(Condition<? super E> condition) {
    List<E> result = new ArrayList<>();
    for (E item : myItems) {
      if (!condition.value(item)) break;
      result.add(item);
    }
    return new JBIterable<>(result);
  }

  public E find(Predicate<? super E> condition) {
    for (E item : myItems) if (condition.test(item)) return item;
    return null;
  }

  public List<E> toList() {
    return new ArrayList<>(myItems);
  }

  @Override
  public Iterator<E> iterator() {
    return toList().iterator();
  }
}
