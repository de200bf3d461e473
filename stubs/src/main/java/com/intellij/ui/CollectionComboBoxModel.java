// Stand-in for the platform's CollectionComboBoxModel: a model over the caller's own list.
package com.intellij.ui;

import javax.swing.*;
import java.util.List;

public class CollectionComboBoxModel<T> extends AbstractListModel<T> implements ComboBoxModel<T> {
  protected final List<T> myItems;
  private Object mySelection;

  /**
   * The selection starts as null here, whereas the platform's list constructor preselects the
   * first item.
   */
  public CollectionComboBoxModel(List<T> items) {
    myItems = items;
  }

  @Override
  public int getSize() {
    return myItems.size();
  }

  @Override
  public T getElementAt(int index) {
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

  public void update() {
    fireContentsChanged(this, -1, -1);
  }
}
