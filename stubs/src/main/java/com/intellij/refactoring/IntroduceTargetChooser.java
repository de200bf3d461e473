// Stand-in for the platform's IntroduceTargetChooser: prints the items, passes the one the scripted user names.
package com.intellij.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.ScriptedUser;
import com.intellij.openapi.util.Pass;
import com.intellij.refactoring.introduce.IntroduceTarget;
import com.intellij.util.Function;

import java.util.List;

public final class IntroduceTargetChooser {
  public static <T> void showChooser(Editor editor, List<T> items, Pass<T> callback, Function<T, String> renderer) {
    showChooser(items, callback, renderer, "");
  }

  public static <T extends IntroduceTarget> void showIntroduceTargetChooser(Editor editor, List<T> items, Pass<T> callback, String title, int selection) {
    showChooser(items, callback, IntroduceTarget::render, title);
  }

  private static <T> void showChooser(List<T> items, Pass<T> callback, Function<T, String> renderer, String title) {
    String answer = ScriptedUser.next();
    // If no item matches the scripted answer, the first item is taken; the platform shows a popup
    // and waits for the user's pick.
    T chosen = items.get(0);
    for (T item : items) {
      title += " [" + renderer.fun(item) + "]";
      if (renderer.fun(item).equals(answer)) chosen = item;
    }
    System.out.println("chooser: " + title);
    callback.pass(chosen);
  }
}
