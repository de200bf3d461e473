// Stand-in for the platform's ExecutionResult.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;

public record ExecutionResult(ConsoleView getExecutionConsole, ProcessHandler getProcessHandler) {
}
