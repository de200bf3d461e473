/*
 * The single target for extracting code into a plain function; the chooser shows it with its
 * bundle label.
 */
package com.selradex.refactor.introduce;

import com.selradex.i18n.GoBundle;
import com.intellij.refactoring.introduce.IntroduceTarget;

public enum GoFunctionIntroduceTarget implements IntroduceTarget {
  INSTANCE;

  @Override
  public String render() {
    return GoBundle.message("go.refactoring.introduce.function.target");
  }
}
