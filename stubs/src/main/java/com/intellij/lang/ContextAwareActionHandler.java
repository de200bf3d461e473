// Stand-in for the platform's ContextAwareActionHandler.
package com.intellij.lang;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public interface ContextAwareActionHandler {
  boolean isAvailableForQuickList(Editor editor, PsiFile file, DataContext dataContext);
}
