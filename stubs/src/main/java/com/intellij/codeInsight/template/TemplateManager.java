// Stand-in for the platform's TemplateManager: a template is laid out at once (README).
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateManagerImpl;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ScriptedUser;
import com.intellij.psi.PsiDocumentManager;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TemplateManager {
  private final Project myProject;

  protected TemplateManager(Project project) {
    myProject = project;
  }

  public static TemplateManager getInstance(Project project) {
    // A new manager on each call; the platform has one per project.
    return new TemplateManagerImpl(project);
  }

  public Template createTemplate(String key, String group) {
    // Key and group are ignored; the platform keeps them on the template.
    return new Template();
  }

  public void startTemplate(Editor editor, Template template, TemplateEditingListener listener) {
    ExpressionContext context = new ExpressionContext(editor);
    Map<String, String> values = TemplateManagerImpl.startState(editor);
    try {
      for (Template.Variable variable : template.myVariables.values()) {
        Expression expression = variable.myDefaultValue != null ? variable.myDefaultValue : variable.myExpression;
        Result result = expression.calculateResult(context);
        String value = result == null ? "" : result.toString();
        if (variable.myAlwaysStopAt) {
          // Stop values come from scripted answers, with "-" keeping the computed one, where the
          // platform lets the user type.
          String answer = ScriptedUser.next();
          if (answer != null && !answer.equals("-")) value = answer;
          System.out.println("template: " + variable.myName + " = " + value);
        }
        values.put(variable.myName, value);
      }
      for (Template.Variable variable : template.myVariables.values()) {
        if (!variable.myAlwaysStopAt && variable.myExpression != null) {
          Result result = variable.myExpression.calculateResult(context);
          values.put(variable.myName, result == null ? "" : result.toString());
        }
      }
      StringBuilder text = new StringBuilder();
      int end = -1;
      for (Object segment : template.mySegments) {
        if (segment instanceof String) text.append(segment);
        else if (((Template.Variable)segment).myName.equals(Template.END)) end = text.length();
        else text.append(values.getOrDefault(((Template.Variable)segment).myName, ""));
      }
      int start = editor.getCaretModel().getOffset();
      int caret = start + (end < 0 ? text.length() : end);
      CommandProcessor.getInstance().executeCommand(myProject, () -> editor.getDocument().insertString(start, text), null, null);
      editor.getCaretModel().moveToOffset(caret);
      if (template.myToReformat) reformat(editor);
      PsiDocumentManager.getInstance(myProject).commitDocument(editor.getDocument());
    }
    finally {
      TemplateManagerImpl.endState(editor);
    }
    if (listener != null) listener.templateFinished(template, false);
  }

  private static void reformat(Editor editor) {
    String text = editor.getDocument().getText();
    try {
      // Runs gofmt over the whole document instead of the platform's formatter, and keeps the text
      // as it is if gofmt fails.
      Process process = new ProcessBuilder("gofmt").start();
      try (OutputStream in = process.getOutputStream()) {
        in.write(text.getBytes(StandardCharsets.UTF_8));
      }
      String formatted = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (process.waitFor() != 0) return;
      int count = 0, offset = 0;
      for (int i = 0; i < editor.getCaretModel().getOffset(); i++) if (!Character.isWhitespace(text.charAt(i))) count++;
      for (; count > 0; offset++) if (!Character.isWhitespace(formatted.charAt(offset))) count--;
      editor.getDocument().setText(formatted);
      editor.getCaretModel().moveToOffset(offset);
    }
    catch (IOException | InterruptedException e) {
      System.err.println("gofmt: " + e);
    }
  }
}
