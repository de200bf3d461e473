// Stand-in for the platform's DumbAwareAction.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

import java.util.function.Supplier;

public abstract class DumbAwareAction extends AnAction {
  protected DumbAwareAction(String text) {
    super(text);
  }

  protected DumbAwareAction(Supplier<String> text) {
    super(text);
  }
}
