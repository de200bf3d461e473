// Stand-in for the platform's AnAction.
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;

public abstract class AnAction {
  private final Supplier<String> myText;

  protected AnAction(String text) {
    this(() -> text);
  }

  protected AnAction(Supplier<String> text) {
    myText = text;
  }

  public String getTemplateText() {
    return myText.get();
  }

  public abstract void actionPerformed(AnActionEvent e);
}
