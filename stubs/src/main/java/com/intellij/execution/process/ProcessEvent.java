// Stand-in for the platform's ProcessEvent.
package com.intellij.execution.process;

public record ProcessEvent(ProcessHandler getProcessHandler, String getText, int getExitCode) {
}
