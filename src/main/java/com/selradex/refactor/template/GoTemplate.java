package com.selradex.refactor.template;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateEditingListener;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A live template for Go code, built from text and variable segments; started in place of a range of the file.
 */
public class GoTemplate {
  @NotNull private final Project myProject;
  @NotNull private final Template myTemplate;
  private final List<TemplateEditingListener> myListeners = new ArrayList<>();

  public GoTemplate(@NotNull PsiFile file) {
    myProject = file.getProject();
    myTemplate = TemplateManager.getInstance(myProject).createTemplate("", "");
  }

  public void addTextSegment(@NotNull String text) {
    myTemplate.addTextSegment(text);
  }

  /**
   * A variable the caret stops at; a null value starts it empty.
   */
  public void addPrimaryVariable(@NotNull String name, @Nullable Expression value) {
    Expression expression = value != null ? value : new ConstantNode("");
    myTemplate.addVariable(name, expression, expression, true);
  }

  /**
   * A copy of the primary variable of that name.
   */
  public void addSecondaryVariable(@NotNull String name) {
    myTemplate.addVariableSegment(name);
  }

  public void addEndVariable() {
    myTemplate.addEndVariable();
  }

  public @NotNull Template getTemplate() {
    return myTemplate;
  }

  public void addListener(@NotNull TemplateEditingListener listener) {
    myListeners.add(listener);
  }

  /**
   * Deletes the range, then starts the template at start.
   */
  public void startTemplate(@NotNull Editor editor, int start, @NotNull String commandName, @NotNull TextRange rangeToRemove) {
    WriteCommandAction.runWriteCommandAction(myProject, commandName, null, () -> {
      editor.getDocument().deleteString(rangeToRemove.getStartOffset(), rangeToRemove.getEndOffset());
      editor.getCaretModel().moveToOffset(start);
    });
    TemplateManager.getInstance(myProject).startTemplate(editor, myTemplate, new TemplateEditingListener() {
      @Override
      public void templateFinished(Template template, boolean brokenOff) {
        myListeners.forEach(listener -> listener.templateFinished(template, brokenOff));
      }

      @Override
      public void templateCancelled(Template template) {
        myListeners.forEach(listener -> listener.templateCancelled(template));
      }
    });
  }
}
