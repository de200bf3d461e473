package com.selradex.psi.impl;

import com.selradex.GoLanguage;
import com.selradex.psi.GoStringLiteral;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class GoElementFactory {
  private static @NotNull PsiFile createFileFromText(@NotNull Project project, @NotNull String text) {
    return PsiFileFactory.getInstance(project).createFileFromText("a.go", GoLanguage.INSTANCE, text);
  }

  public static @NotNull GoStringLiteral createStringLiteral(@NotNull Project project, @NotNull String textWithBackticks) {
    return PsiTreeUtil.findChildOfType(createFileFromText(project, "package a\n\nvar _ = " + textWithBackticks), GoStringLiteral.class);
  }
}
