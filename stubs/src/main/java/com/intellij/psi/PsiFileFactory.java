// Stand-in for the platform's PsiFileFactory: files made from text, with no virtual file.
package com.intellij.psi;

import com.intellij.lang.*;
import com.intellij.openapi.project.Project;

public final class PsiFileFactory {
  private final Project myProject;

  private PsiFileFactory(Project project) {
    myProject = project;
  }

  /**
   * Makes a new factory on each call, while the platform returns one service per project.
   */
  public static PsiFileFactory getInstance(Project project) {
    return new PsiFileFactory(project);
  }

  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    FileViewProvider viewProvider = new FileViewProvider(PsiManager.getInstance(myProject), null, name, text.toString());
    return LanguageParserDefinitions.INSTANCE.forLanguage(language).createFile(viewProvider);
  }
}
