// Stand-in for the platform's TextResult.
package com.intellij.codeInsight.template;

public record TextResult(String getText) implements Result {
  @Override
  public String toString() {
    return getText;
  }
}
