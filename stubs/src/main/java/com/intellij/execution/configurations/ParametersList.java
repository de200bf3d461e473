// Stand-in for the platform's ParametersList.
package com.intellij.execution.configurations;

import java.util.ArrayList;

public class ParametersList extends ArrayList<String> {
  public void addAt(int index, String parameter) {
    add(index, parameter);
  }
}
