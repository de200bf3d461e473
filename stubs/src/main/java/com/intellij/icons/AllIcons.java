// Stand-in for the platform's AllIcons: the one icon the plug-in uses, drawn.
package com.intellij.icons;

import javax.swing.Icon;
import java.awt.*;

public final class AllIcons {
  public static final class General {
    public static final Icon Add = new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(Color.DARK_GRAY);
        g.fillRect(x + 7, y + 2, 2, 12);
        g.fillRect(x + 2, y + 7, 12, 2);
      }

      @Override
      public int getIconWidth() {
        return 16;
      }

      @Override
      public int getIconHeight() {
        return 16;
      }
    };
  }

  public static final class Nodes {
    /**
     * Reuses the drawn Add plus here, while the platform loads a separate tag icon.
     */
    public static final Icon Tag = General.Add;
  }
}
