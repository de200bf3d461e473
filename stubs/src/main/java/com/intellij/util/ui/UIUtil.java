// Stand-in for the IDE platform's UIUtil.
package com.intellij.util.ui;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class UIUtil {
  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }

  public static void dispose(JComponent component) {
  }
}
