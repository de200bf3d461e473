// Stand-in for the platform's FileViewProvider: a file's name, its virtual file (none for a file made from text) and text.
package com.intellij.psi;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

public record FileViewProvider(PsiManager getManager, VirtualFile getVirtualFile, String getName, CharSequence text) {
  public CharSequence getContents() {
    return getVirtualFile != null ? FileDocumentManager.getInstance().getDocument(getVirtualFile).getText() : text;
  }
}
