/*
 * A target for extracting code into a method on a given receiver. Its label includes the
 * receiver's source text as written.
 */
package com.selradex.refactor.introduce;

import com.selradex.i18n.GoBundle;
import com.selradex.psi.GoReceiver;
import com.intellij.refactoring.introduce.IntroduceTarget;

public class GoMethodIntroduceTarget implements IntroduceTarget {
  private final GoReceiver myReceiver;

  public GoMethodIntroduceTarget(GoReceiver receiver) {
    myReceiver = receiver;
  }

  @Override
  public String render() {
    return GoBundle.message("go.refactoring.introduce.method.target", myReceiver.getText());
  }
}
