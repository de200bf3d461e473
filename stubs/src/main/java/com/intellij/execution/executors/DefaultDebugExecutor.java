// Stand-in for the platform's DefaultDebugExecutor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultDebugExecutor extends Executor {
  public static final String EXECUTOR_ID = "Debug";

  @Override
  public String getId() {
    return EXECUTOR_ID;
  }
}
