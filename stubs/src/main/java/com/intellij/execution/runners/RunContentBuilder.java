// Stand-in for the platform's RunContentBuilder: showing the content starts the process.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.ui.RunContentDescriptor;

public record RunContentBuilder(ExecutionResult result, ExecutionEnvironment environment) {
  public RunContentDescriptor showRunContent(RunContentDescriptor contentToReuse) {
    result.getProcessHandler().startNotify();
    return new RunContentDescriptor(result.getProcessHandler());
  }
}
