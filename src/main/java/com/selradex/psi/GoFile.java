package com.selradex.psi;

import com.selradex.GoFileType;
import com.selradex.GoLanguage;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class GoFile extends PsiFileBase {
  public GoFile(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, GoLanguage.INSTANCE);
  }

  @Override
  public @NotNull FileType getFileType() {
    return GoFileType.INSTANCE;
  }
}
