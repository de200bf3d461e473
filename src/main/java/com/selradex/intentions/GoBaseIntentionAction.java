/*
 * Base for intention actions that apply only inside Go files.
 */
package com.selradex.intentions;

import com.selradex.psi.GoFile;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * An intention on Go code: available only in a Go file.
 */
public abstract class GoBaseIntentionAction extends PsiElementBaseIntentionAction {
  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // Checks only the file type; a subclass that narrows availability can combine its own test
    // with this one.
    return element.getContainingFile() instanceof GoFile;
  }
}
