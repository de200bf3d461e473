/*
 * Builds a live template segment by segment and then starts it in an editor. It writes Go
 * parameter and result lists whose types are rendered for the target file. The imports that
 * rendering needs are added to the file right away, before the template runs. startTemplate
 * removes a range of the document, puts the caret at the start offset and runs the template there.
 * Listeners added to this object receive its finish and cancel events.
 */
package com.selradex.refactor.template;

import com.selradex.codeInsight.imports.GoImport;
import com.selradex.psi.*;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.refactor.util.GoRefactoringUtil;
import com.intellij.codeInsight.template.*;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.*;

import org.jetbrains.annotations.*;

/**
 * A live template for Go code, built from text and variable segments; started in place of a range of the file.
 */
public class GoTemplate {
  @NotNull private final Project myProject;
  @NotNull private final PsiFile myFile;
  @NotNull private final Template myTemplate;
  /**
   * The list is read when an event arrives, so a listener added after startTemplate but before the
   * end is still notified.
   */
  private final List<TemplateEditingListener> myListeners = new ArrayList<>();

  public GoTemplate(@NotNull PsiFile file) {
    myProject = file.getProject();
    myFile = file;
    myTemplate = TemplateManager.getInstance(myProject).createTemplate("", "");
  }

  public void addTextSegment(@NotNull String text) {
    myTemplate.addTextSegment(text);
  }

  public void addWhiteSpace() {
    myTemplate.addTextSegment(" ");
  }

  public void addVariableSegment(@NotNull String name) {
    myTemplate.addVariableSegment(name);
  }

  // A variable that mirrors the master; the caret does not stop at it.
  public void addDependantVariable(@NotNull String name, @NotNull String master) {
    // The master is given as the expression text, with an empty default value.
    myTemplate.addVariable(name, master, "", false);
  }

  // Writes `(a int, p *Point)`. The function it begins has no indents, so the template is reformatted.
  public void setupParameters(@NotNull Collection<? extends GoNamedElement> parameters) {
    List<String> types = typeTexts(ContainerUtil.map(parameters, parameter -> parameter.getGoType(null)));
    List<String> texts = new ArrayList<>();
    // types.get(texts.size()) pairs each parameter with its type by position, because texts grows
    // by one entry per parameter. Parameters a and p with types int and *Point give "a int" and "p
    // *Point".
    for (GoNamedElement parameter : parameters) texts.add(parameter.getName() + " " + types.get(texts.size()));
    myTemplate.addTextSegment("(" + String.join(", ", texts) + ")");
    myTemplate.setToReformat(true);
  }

  // Writes nothing, ` T` or ` (T1, T2)`.
  public void setupFunctionResult(@Nullable GoType type, boolean multiline) {
    setupFunctionResult(GoTypeUtil.getListOfTypesFromTypeList(type), multiline);
  }

  public void setupFunctionResult(@NotNull List<GoType> types, boolean multiline) {
    List<String> texts = typeTexts(types);
    // One type is written bare and several are put in parentheses: [int] gives ` int`, and [int,
    // error] gives ` (int, error)`.
    if (!texts.isEmpty()) myTemplate.addTextSegment(texts.size() == 1 ? " " + texts.get(0) : " (" + String.join(", ", texts) + ")");
  }

  private @NotNull List<String> typeTexts(@NotNull List<GoType> types) {
    List<String> texts = new ArrayList<>();
    List<GoImport> imports = new ArrayList<>();
    // generateTypeTexts fills in both texts and imports. The cast requires the template's file to
    // be a Go file.
    GoRefactoringUtil.generateTypeTexts((GoFile)myFile, false, types, texts, imports);
    // The imports go into the file as soon as the types are written, before the template is
    // started.
    imports.forEach(i -> ((GoFile)myFile).addImport(i.getImportPath(), i.getAlias()));
    return texts;
  }

  /**
   * A variable the caret stops at; a null value starts it empty.
   */
  public void addPrimaryVariable(@NotNull String name, @Nullable Expression value) {
    Expression expression = value != null ? value : new ConstantNode("");
    // The same expression serves as both value and default. true makes the caret stop at this
    // variable.
    myTemplate.addVariable(name, expression, expression, true);
  }

  /**
   * A copy of the primary variable of that name.
   */
  public void addSecondaryVariable(@NotNull String name) {
    // A variable segment with the same name repeats whatever is typed into the primary variable.
    myTemplate.addVariableSegment(name);
  }

  public void addEndVariable() {
    // Marks where the caret is left when the template ends.
    myTemplate.addEndVariable();
  }

  public @NotNull Template getTemplate() {
    return myTemplate;
  }

  public void addListener(@NotNull TemplateEditingListener listener) {
    myListeners.add(listener);
  }

  public void startTemplate(@NotNull Editor editor, int start, @NotNull String commandName, @NotNull TextRange rangeToRemove) {
    WriteCommandAction.runWriteCommandAction(myProject, commandName, null, () -> {
      // The deletion runs in its own write command before the template starts. start is therefore
      // an offset in the document after the deletion.
      editor.getDocument().deleteString(rangeToRemove.getStartOffset(), rangeToRemove.getEndOffset());
      editor.getCaretModel().moveToOffset(start);
    });
    // The anonymous listener forwards each event to every listener registered at that moment.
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
