// Stand-in for the platform's PsiFile.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  VirtualFile getVirtualFile();

  PsiDirectory getContainingDirectory();

  PsiFile getOriginalFile();

  String getName();
}
