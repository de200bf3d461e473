// Stand-in for the platform's ConstantNode.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.*;

public class ConstantNode extends Expression {
  private final String myValue;

  public ConstantNode(String value) {
    myValue = value;
  }

  @Override
  public Result calculateResult(ExpressionContext context) {
    return new TextResult(myValue);
  }
}
