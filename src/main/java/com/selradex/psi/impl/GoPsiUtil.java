package com.selradex.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.*;

import org.jetbrains.annotations.*;

public final class GoPsiUtil {
  private GoPsiUtil() {
  }

  @Nullable
  public static PsiDirectory findPsiDirectoryByUrl(@NotNull Project project, @NotNull String url) {
    return PsiManager.getInstance(project).findDirectory(VirtualFileManager.getInstance().findFileByUrl(url));
  }
}
