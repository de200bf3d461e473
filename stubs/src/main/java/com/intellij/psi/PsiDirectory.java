// Stand-in for the platform's PsiDirectory: a local folder.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

public record PsiDirectory(PsiManager getManager, VirtualFile getVirtualFile) {
  public com.intellij.openapi.project.Project getProject() {
    return getManager.getProject();
  }

  public String getName() {
    return getVirtualFile.getName();
  }

  public PsiFile[] getFiles() {
    List<PsiFile> files = new ArrayList<>();
    try (Stream<Path> paths = Files.list(getVirtualFile.toNioPath())) {
      for (Path path : paths.sorted().toList()) {
        // Files whose type PsiManager does not know are left out, whereas the platform lists every
        // file in the folder.
        PsiFile file = Files.isRegularFile(path) ? getManager.findFile(getVirtualFile.findChild(path.getFileName().toString())) : null;
        if (file != null) files.add(file);
      }
    }
    catch (IOException ignored) {
    }
    return files.toArray(PsiFile.EMPTY_ARRAY);
  }

  public PsiFile findFile(String name) {
    VirtualFile file = getVirtualFile.findChild(name);
    return file == null ? null : getManager.findFile(file);
  }
}
