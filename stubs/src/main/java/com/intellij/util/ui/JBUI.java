// Stand-in for the platform's JBUI: no scaling.
package com.intellij.util.ui;

import java.awt.Dimension;

public final class JBUI {
  public static Dimension size(int width, int height) {
    return new Dimension(width, height);
  }
}
