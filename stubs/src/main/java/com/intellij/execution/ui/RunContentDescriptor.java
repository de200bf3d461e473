// Stand-in for the platform's RunContentDescriptor.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

public record RunContentDescriptor(ProcessHandler getProcessHandler) {
}
