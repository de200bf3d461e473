// Stand-in for the platform's ValidationInfo.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

public final class ValidationInfo {
  public final String message;
  public final JComponent component;
  public boolean warning;

  public ValidationInfo(String message) {
    this(message, null);
  }

  public ValidationInfo(String message, JComponent component) {
    this.message = message;
    this.component = component;
  }

  public ValidationInfo asWarning() {
    warning = true;
    return this;
  }
}
