// Stand-in for the platform's SmartList: a list.
package com.intellij.util;

import java.util.*;

public class SmartList<E> extends ArrayList<E> {
  public SmartList() {
  }

  @SafeVarargs
  public SmartList(E... items) {
    super(Arrays.asList(items));
  }
}
