// Stand-in for the IDE platform's ExpressionContext.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class ExpressionContext {
  private final Editor myEditor;

  ExpressionContext(Editor editor) {
    myEditor = editor;
  }

  public Editor getEditor() {
    return myEditor;
  }

  public Project getProject() {
    return myEditor.getProject();
  }
}
