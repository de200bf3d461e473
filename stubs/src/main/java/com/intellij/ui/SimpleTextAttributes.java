// Stand-in for the platform's SimpleTextAttributes: a text colour.
package com.intellij.ui;

import java.awt.Color;

public final class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(null);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(Color.RED);
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(Color.GRAY);
  private final Color myColor;

  private SimpleTextAttributes(Color color) {
    myColor = color;
  }

  public Color getFgColor() {
    return myColor;
  }
}
