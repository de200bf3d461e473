// Stand-in for the platform's PsiManager: one PSI file per local file, parsed by its file type's language.
package com.intellij.psi;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.fileTypes.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.*;

public final class PsiManager {
  private static final Map<Project, PsiManager> INSTANCES = new WeakHashMap<>();
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new HashMap<>();

  private PsiManager(Project project) {
    myProject = project;
  }

  public static synchronized PsiManager getInstance(Project project) {
    return INSTANCES.computeIfAbsent(project, PsiManager::new);
  }

  public Project getProject() {
    return myProject;
  }

  public synchronized PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    return myFiles.computeIfAbsent(file, f -> {
      LanguageFileType type = FileTypeManager.getInstance().getFileTypeByFileName(f.getName());
      // A name with no registered file type gives null here, whereas the platform's findFile still
      // returns a plain-text or binary PSI file.
      if (type == null) return null;
      return LanguageParserDefinitions.INSTANCE.forLanguage(type.getLanguage())
        .createFile(new FileViewProvider(this, f, f.getName(), null));
    });
  }

  public PsiDirectory findDirectory(VirtualFile file) {
    return file != null && file.isDirectory() ? new PsiDirectory(this, file) : null;
  }

  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return element1 == element2 || element1 != null && element1.isEquivalentTo(element2);
  }
}
