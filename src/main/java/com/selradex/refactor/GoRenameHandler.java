/*
 * Renames a Go named element: a dialog asks for the new name, and the tree is then rewritten under
 * a write command.
 */
package com.selradex.refactor;

import com.selradex.i18n.GoBundle;
import com.selradex.psi.GoNamedElement;
import com.selradex.refactor.util.GoRefactoringUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.*;
import com.intellij.refactoring.rename.RenameHandler;

public class GoRenameHandler implements RenameHandler {
  @Override
  public boolean isAvailableOnDataContext(DataContext dataContext) {
    // The handler offers itself for every data context.
    return true;
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
  }

  @Override
  public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
    // Only the first element is renamed, and it must be a GoNamedElement.
    GoNamedElement element = (GoNamedElement)elements[0];
    String title = GoBundle.message("go.rename.title");
    // The prompt shows the current name. Cancelling the dialog returns null, and then nothing
    // changes.
    String name = Messages.showInputDialog(project, GoBundle.message("go.rename.message", element.getName()), title, null);
    // The rename runs in one write command titled like the dialog, so it is undone as a single
    // step.
    if (name != null) WriteCommandAction.runWriteCommandAction(project, title, null, () -> GoRefactoringUtil.renameInPsiTree(element, name));
  }
}
