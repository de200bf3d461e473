// Stand-in for the platform's ComponentUtil.
package com.intellij.ui;

import javax.swing.SwingUtilities;
import java.awt.*;

public final class ComponentUtil {
  public static Window getWindow(Component component) {
    return component instanceof Window ? (Window)component : SwingUtilities.getWindowAncestor(component);
  }
}
