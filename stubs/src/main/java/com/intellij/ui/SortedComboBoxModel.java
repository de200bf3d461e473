// Stand-in for the platform's SortedComboBoxModel: items kept in the comparator's order.
package com.intellij.ui;

import java.util.*;

public class SortedComboBoxModel<T> extends CollectionComboBoxModel<T> {
  private final Comparator<? super T> myComparator;
  private final List<T> myItems;

  public SortedComboBoxModel(Comparator<? super T> comparator) {
    this(comparator, new ArrayList<>());
  }

  private SortedComboBoxModel(Comparator<? super T> comparator, List<T> items) {
    super(items);
    myComparator = comparator;
    myItems = items;
  }

  public synchronized void addAll(Collection<? extends T> items) {
    myItems.addAll(items);
    myItems.sort(myComparator);
    update();
  }
}
