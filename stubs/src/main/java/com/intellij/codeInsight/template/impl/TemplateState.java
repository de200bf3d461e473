// Stand-in for the platform's TemplateState: the values of a running template's variables.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.TextResult;

import java.util.*;

public class TemplateState {
  final Map<String, String> myValues = new HashMap<>();

  public TextResult getVariableValue(String name) {
    String value = myValues.get(name);
    return value == null ? null : new TextResult(value);
  }
}
