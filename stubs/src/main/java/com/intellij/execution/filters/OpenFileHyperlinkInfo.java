// Stand-in for the platform's OpenFileHyperlinkInfo: a link to a line and column (from 0) of a file.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public record OpenFileHyperlinkInfo(Project project, VirtualFile file, int line, int column) {
  @Override
  public String toString() {
    return file.getPath() + ":" + (line + 1) + ":" + (column + 1);
  }
}
