package com.selradex.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GoPsiUtil {
  private GoPsiUtil() {
  }

  @Nullable
  public static PsiDirectory findPsiDirectoryByUrl(@NotNull Project project, @NotNull String url) {
    return PsiManager.getInstance(project).findDirectory(VirtualFileManager.getInstance().findFileByUrl(url));
  }
}
