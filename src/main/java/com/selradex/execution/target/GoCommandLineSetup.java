/*
 * Maps paths between this machine and the command's target, where both are the same file system.
 */
package com.selradex.execution.target;

import com.intellij.execution.target.value.TargetValue;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// On the local target a local path is the target's path.
public final class GoCommandLineSetup {
  @NotNull
  public TargetValue<String> requestUploadIntoTarget(@NotNull String localPath) {
    // The path goes back unchanged, wrapped as an already fixed value.
    return TargetValue.fixed(localPath);
  }

  @NotNull
  public TargetValue<String> requestDownloadFromTarget(@Nullable String volumeRoot, @NotNull String pathInVolume, @Nullable Path localDir) {
    // With a local dir the result is pathInVolume under it, else under volumeRoot; with both null,
    // new File keeps pathInVolume as given, e.g. out/app.
    return TargetValue.fixed(new File(localDir != null ? localDir.toString() : volumeRoot, pathInVolume).getPath());
  }
}
