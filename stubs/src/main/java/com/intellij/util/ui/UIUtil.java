// Stand-in for the platform's UIUtil.
package com.intellij.util.ui;

import javax.swing.*;

public final class UIUtil {
  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }

  public static void dispose(JComponent component) {
  }
}
