// Stand-in for the IDE platform's VirtualFile: a file of the local file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.io.FileUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

public class VirtualFile {
  private final Path myPath;

  VirtualFile(Path path) {
    myPath = path;
  }

  public String getPath() {
    return FileUtil.toSystemIndependentName(myPath.toString());
  }

  public String getUrl() {
    return VfsUtilCore.pathToUrl(getPath());
  }

  public String getPresentableUrl() {
    return myPath.toString();
  }

  public String getName() {
    return myPath.getFileName() == null ? "" : myPath.getFileName().toString();
  }

  public boolean isDirectory() {
    return Files.isDirectory(myPath);
  }

  public boolean isValid() {
    return Files.exists(myPath);
  }

  public VirtualFile getParent() {
    return myPath.getParent() == null ? null : new VirtualFile(myPath.getParent());
  }

  public VirtualFile findChild(String name) {
    return findFileByRelativePath(name);
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    Path path = myPath.resolve(relativePath);
    return Files.exists(path) ? new VirtualFile(path) : null;
  }

  public Path toNioPath() {
    return myPath;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile && myPath.equals(((VirtualFile)o).myPath);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myPath);
  }

  @Override
  public String toString() {
    return getUrl();
  }
}
