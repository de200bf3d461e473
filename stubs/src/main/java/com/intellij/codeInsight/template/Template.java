// Stand-in for the platform's Template: text segments and variable segments.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateManagerImpl;

import java.util.*;

public class Template {
  public static final String END = "END";
  final List<Object> mySegments = new ArrayList<>();
  final Map<String, Variable> myVariables = new LinkedHashMap<>();
  boolean myToReformat;

  static final class Variable {
    final String myName;
    final Expression myExpression;
    final Expression myDefaultValue;
    final boolean myAlwaysStopAt;

    Variable(String name, Expression expression, Expression defaultValue, boolean alwaysStopAt) {
      myName = name;
      myExpression = expression;
      myDefaultValue = defaultValue;
      myAlwaysStopAt = alwaysStopAt;
    }
  }

  public void addTextSegment(String text) {
    mySegments.add(text);
  }

  public void addVariable(String name, Expression expression, Expression defaultValue, boolean isAlwaysStopAt) {
    if (expression == null && defaultValue == null) throw new IllegalArgumentException("A variable needs an expression: " + name);
    myVariables.put(name, new Variable(name, expression, defaultValue, isAlwaysStopAt));
    mySegments.add(myVariables.get(name));
  }

  public void addVariable(Expression expression, boolean isAlwaysStopAt) {
    addVariable("__Variable" + myVariables.size(), expression, expression, isAlwaysStopAt);
  }

  public void addVariable(String name, String expression, String defaultValue, boolean isAlwaysStopAt) {
    // The expression text is taken as another variable's name whose value is copied, not parsed as
    // a platform macro, and defaultValue is ignored.
    myVariables.put(name, new Variable(name, new Expression() {
      @Override
      public Result calculateResult(ExpressionContext context) {
        return TemplateManagerImpl.getTemplateState(context.getEditor()).getVariableValue(expression);
      }
    }, null, isAlwaysStopAt));
  }

  public void addVariableSegment(String name) {
    mySegments.add(new Variable(name, null, null, false));
  }

  public void addEndVariable() {
    mySegments.add(new Variable(END, null, null, false));
  }

  public void setToReformat(boolean toReformat) {
    myToReformat = toReformat;
  }
}
