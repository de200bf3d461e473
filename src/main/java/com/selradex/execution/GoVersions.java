/*
 * Runs the SDK's go executable with "version" and returns its trimmed output, or null when there
 * is no executable or running it throws.
 */
package com.selradex.execution;

import com.selradex.sdk.GoSdkService;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.*;

public final class GoVersions {
  private GoVersions() {
  }

  // Such as "go version go1.19.8 linux/amd64".
  @Nullable
  public static String getGoVersionOutput(@NotNull Project project, @Nullable Module module) {
    VirtualFile go = GoSdkService.getInstance(project).getSdk(module).getExecutable();
    try {
      // readAllBytes reads standard output until the process closes it; the bytes are decoded with
      // the platform charset and trimmed, dropping the trailing newline.
      return go == null ? null : new String(new GeneralCommandLine(List.of(go.getPath(), "version")).createProcess().getInputStream().readAllBytes()).trim();
    }
    catch (Exception e) {
      return null;
    }
  }
}
