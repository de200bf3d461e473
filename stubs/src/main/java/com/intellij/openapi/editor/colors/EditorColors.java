// Stand-in for the platform's EditorColors: keys are names.
package com.intellij.openapi.editor.colors;

public interface EditorColors {
  String SEARCH_RESULT_ATTRIBUTES = "SEARCH_RESULT_ATTRIBUTES";
}
