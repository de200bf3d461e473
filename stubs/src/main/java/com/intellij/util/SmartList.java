// Stand-in for the IDE platform's SmartList: a list.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Arrays;

public class SmartList<E> extends ArrayList<E> {
  public SmartList() {
  }

  @SafeVarargs
  public SmartList(E... items) {
    super(Arrays.asList(items));
  }
}
