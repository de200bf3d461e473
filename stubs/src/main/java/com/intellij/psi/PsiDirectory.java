// Stand-in for the IDE platform's PsiDirectory: a local folder.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class PsiDirectory {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  PsiDirectory(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  public PsiManager getManager() {
    return myManager;
  }

  public com.intellij.openapi.project.Project getProject() {
    return myManager.getProject();
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public String getName() {
    return myFile.getName();
  }

  public PsiFile[] getFiles() {
    List<PsiFile> files = new ArrayList<>();
    try (Stream<Path> paths = Files.list(myFile.toNioPath())) {
      for (Path path : paths.sorted().toList()) {
        PsiFile file = Files.isRegularFile(path) ? myManager.findFile(myFile.findChild(path.getFileName().toString())) : null;
        if (file != null) files.add(file);
      }
    }
    catch (IOException ignored) {
    }
    return files.toArray(PsiFile.EMPTY_ARRAY);
  }

  public PsiFile findFile(String name) {
    VirtualFile file = myFile.findChild(name);
    return file == null ? null : myManager.findFile(file);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiDirectory && myFile.equals(((PsiDirectory)o).myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }
}
