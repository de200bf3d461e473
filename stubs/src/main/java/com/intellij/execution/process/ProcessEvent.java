// Stand-in for the IDE platform's ProcessEvent.
package com.intellij.execution.process;

public record ProcessEvent(ProcessHandler getProcessHandler, String getText, int getExitCode) {
}
