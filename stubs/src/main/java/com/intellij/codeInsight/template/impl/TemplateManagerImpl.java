// Stand-in for the platform's TemplateManagerImpl: knows the template running in an editor.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.*;

public class TemplateManagerImpl extends TemplateManager {
  private static final Map<Editor, TemplateState> STATES = new WeakHashMap<>();

  public TemplateManagerImpl(Project project) {
    super(project);
  }

  public static TemplateState getTemplateState(Editor editor) {
    return STATES.get(editor);
  }

  /**
   * No platform counterpart: it replaces the editor's state and returns the new variable map to
   * fill.
   */
  public static Map<String, String> startState(Editor editor) {
    TemplateState state = new TemplateState();
    STATES.put(editor, state);
    return state.myValues;
  }

  public static void endState(Editor editor) {
    STATES.remove(editor);
  }
}
