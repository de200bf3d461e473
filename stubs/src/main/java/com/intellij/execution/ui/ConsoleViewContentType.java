// Stand-in for the platform's ConsoleViewContentType.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;

public enum ConsoleViewContentType {
  NORMAL_OUTPUT, ERROR_OUTPUT, SYSTEM_OUTPUT;

  public static ConsoleViewContentType getConsoleViewType(Key<?> outputType) {
    return outputType == ProcessOutputTypes.STDERR ? ERROR_OUTPUT : outputType == ProcessOutputTypes.SYSTEM ? SYSTEM_OUTPUT : NORMAL_OUTPUT;
  }
}
