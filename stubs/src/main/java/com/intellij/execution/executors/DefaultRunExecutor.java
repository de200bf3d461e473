// Stand-in for the platform's DefaultRunExecutor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultRunExecutor extends Executor {
  public static final String EXECUTOR_ID = "Run";

  @Override
  public String getId() {
    return EXECUTOR_ID;
  }
}
