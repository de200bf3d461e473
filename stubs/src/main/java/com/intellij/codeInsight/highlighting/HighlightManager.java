// Stand-in for the platform's HighlightManager: prints each range.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.Collection;

public final class HighlightManager {
  public static HighlightManager getInstance(Project project) {
    return new HighlightManager();
  }

  public void addRangeHighlight(Editor editor, int start, int end, String key, boolean hideByTextChange, boolean hideByAnyKey, Collection<?> out) {
    // Leaves out empty; the platform adds the highlighters to it.
    System.out.println("highlight: " + key + " " + start + "-" + end);
  }
}
