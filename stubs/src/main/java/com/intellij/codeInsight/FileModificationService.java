// Stand-in for the platform's FileModificationService: every file is writable.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public final class FileModificationService {
  public static FileModificationService getInstance() {
    return new FileModificationService();
  }

  public boolean preparePsiElementsForWrite(PsiElement... elements) {
    // Always true; the platform rejects read-only files.
    return true;
  }
}
