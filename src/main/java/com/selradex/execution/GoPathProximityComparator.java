/*
 * Orders files by how many path steps separate each from a fixed working directory.
 */
package com.selradex.execution;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

// Nearest to the working directory first.
public class GoPathProximityComparator implements Comparator<VirtualFile> {
  @NotNull private final Path myWorkDirectory;

  public GoPathProximityComparator(@NotNull String workDirectory) {
    myWorkDirectory = Path.of(workDirectory);
  }

  @Override
  public int compare(@NotNull VirtualFile file1, @NotNull VirtualFile file2) {
    return Integer.compare(distance(file1), distance(file2));
  }

  private int distance(@NotNull VirtualFile file) {
    // Counts the parts of the relative path: from /w, /w/a/b.go gives "a/b.go", a count of 2, and
    // /x.go gives "../x.go", also 2.
    return myWorkDirectory.relativize(file.toNioPath()).getNameCount();
  }
}
