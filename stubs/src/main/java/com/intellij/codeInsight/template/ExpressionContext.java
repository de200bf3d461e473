// Stand-in for the platform's ExpressionContext.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public record ExpressionContext(Editor getEditor) {
  public Project getProject() {
    return getEditor.getProject();
  }
}
