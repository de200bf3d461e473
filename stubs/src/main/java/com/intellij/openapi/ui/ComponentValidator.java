// Stand-in for the platform's ComponentValidator: the dialog shows the validation messages itself.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;
import javax.swing.event.HyperlinkListener;

public final class ComponentValidator {
  public ComponentValidator(Disposable parent) {
  }

  public ComponentValidator withHyperlinkListener(HyperlinkListener listener) {
    return this;
  }

  /**
   * Does nothing; the platform attaches the validator here.
   */
  public ComponentValidator installOn(JComponent component) {
    return this;
  }
}
