// Stand-in for the platform's VirtualFile: a file of the local file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.io.FileUtil;

import java.nio.file.*;

public record VirtualFile(Path toNioPath) {
  public String getPath() {
    return FileUtil.toSystemIndependentName(toNioPath.toString());
  }

  public String getPresentableUrl() {
    return toNioPath.toString();
  }

  public String getName() {
    return toNioPath.getFileName() == null ? "" : toNioPath.getFileName().toString();
  }

  public boolean isDirectory() {
    return Files.isDirectory(toNioPath);
  }

  /**
   * Asks the disk on each call, while the platform's file stays valid until a refresh sees it
   * gone.
   */
  public boolean isValid() {
    return Files.exists(toNioPath);
  }

  public VirtualFile getParent() {
    return toNioPath.getParent() == null ? null : new VirtualFile(toNioPath.getParent());
  }

  public VirtualFile findChild(String name) {
    return findFileByRelativePath(name);
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    Path path = toNioPath.resolve(relativePath);
    return Files.exists(path) ? new VirtualFile(path) : null;
  }

}
