// Stand-in for the platform's SortedComboBoxModel: items kept in the comparator's order.
package com.intellij.ui;

import java.util.*;

public class SortedComboBoxModel<T> extends CollectionComboBoxModel<T> {
  private final Comparator<? super T> myComparator;

  public SortedComboBoxModel(Comparator<? super T> comparator) {
    super(new ArrayList<>());
    myComparator = comparator;
  }

  public synchronized void addAll(Collection<? extends T> items) {
    myItems.addAll(items);
    myItems.sort(myComparator);
    update();
  }
}
