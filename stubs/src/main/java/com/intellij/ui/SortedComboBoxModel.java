// Stand-in for the IDE platform's SortedComboBoxModel: items kept in the comparator's order.
package com.intellij.ui;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class SortedComboBoxModel<T> extends AbstractListModel<T> implements ComboBoxModel<T> {
  private final Comparator<? super T> myComparator;
  private final List<T> myItems = new ArrayList<>();
  private Object mySelection;

  public SortedComboBoxModel(Comparator<? super T> comparator) {
    myComparator = comparator;
  }

  public synchronized void addAll(Collection<? extends T> items) {
    myItems.addAll(items);
    myItems.sort(myComparator);
    fireContentsChanged(this, -1, -1);
  }

  @Override
  public synchronized int getSize() {
    return myItems.size();
  }

  @Override
  public synchronized T getElementAt(int index) {
    return myItems.get(index);
  }

  @Override
  public void setSelectedItem(Object item) {
    mySelection = item;
    fireContentsChanged(this, -1, -1);
  }

  @Override
  public Object getSelectedItem() {
    return mySelection;
  }
}
