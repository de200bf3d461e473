// Stand-in for the platform's ExecUtil: sudo (Debian's sudo package) runs the command, keeping the environment.
package com.intellij.execution.util;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.IOException;
import java.util.List;

public final class ExecUtil {
  public static GeneralCommandLine sudoCommand(GeneralCommandLine commandLine, String prompt) throws ExecutionException, IOException {
    GeneralCommandLine sudo = new GeneralCommandLine(commandLine);
    // Always sudo in this stub, whatever the OS; the platform's ExecUtil picks the elevation tool
    // for each OS.
    sudo.getParametersList().addAll(0, List.of("-E", "-S", "-p", prompt + ": ", sudo.getExePath()));
    sudo.setExePath("sudo");
    return sudo;
  }
}
