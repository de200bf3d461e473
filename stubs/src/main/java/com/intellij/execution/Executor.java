// Stand-in for the IDE platform's Executor.
package com.intellij.execution;

public abstract class Executor {
  public abstract String getId();
}
