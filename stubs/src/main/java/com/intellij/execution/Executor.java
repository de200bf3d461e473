// Stand-in for the platform's Executor.
package com.intellij.execution;

public abstract class Executor {
  public abstract String getId();
}
