// Stand-in for the platform's LocalFileSystem: reads the disk directly, so a refresh has nothing to do.
package com.intellij.openapi.vfs;

import java.nio.file.*;
import java.util.Collection;

public final class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByPath(String path) {
    if (path.isEmpty()) return null;
    Path nio = Path.of(path).toAbsolutePath().normalize();
    return Files.exists(nio) ? new VirtualFile(nio) : null;
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }

  public void refreshNioFiles(Collection<Path> files) {
  }
}
