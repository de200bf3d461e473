// Stand-in for the platform's PsiElementBaseIntentionAction: works on the leaf at the caret, or the one before it.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;

public abstract class PsiElementBaseIntentionAction implements IntentionAction {
  public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

  public abstract void invoke(Project project, Editor editor, PsiElement element);

  private PsiElement findElement(Project project, Editor editor, PsiFile file) {
    int offset = editor.getCaretModel().getOffset();
    PsiElement element = file.findElementAt(offset);
    if (element != null && isAvailable(project, editor, element)) return element;
    element = offset > 0 ? file.findElementAt(offset - 1) : null;
    return element != null && isAvailable(project, editor, element) ? element : null;
  }

  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    return findElement(project, editor, file) != null;
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) {
    PsiElement element = findElement(project, editor, file);
    if (element != null) invoke(project, editor, element);
  }
}
