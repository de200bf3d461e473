// Stand-in for the IDE platform's ComponentValidator: keeps the link listener of a component's validation message.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;
import javax.swing.event.HyperlinkListener;

public final class ComponentValidator {
  private HyperlinkListener myHyperlinkListener;

  public ComponentValidator(Disposable parent) {
  }

  public ComponentValidator withHyperlinkListener(HyperlinkListener listener) {
    myHyperlinkListener = listener;
    return this;
  }

  public ComponentValidator installOn(JComponent component) {
    component.putClientProperty(ComponentValidator.class, this);
    return this;
  }

  HyperlinkListener getHyperlinkListener() {
    return myHyperlinkListener;
  }
}
