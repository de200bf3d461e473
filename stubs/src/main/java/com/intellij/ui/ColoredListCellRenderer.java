// Stand-in for the platform's ColoredListCellRenderer: appended fragments shown as one HTML label.
package com.intellij.ui;

import javax.swing.*;
import java.awt.*;

public abstract class ColoredListCellRenderer<T> extends JLabel implements ListCellRenderer<T> {
  private final StringBuilder myHtml = new StringBuilder();
  private final StringBuilder myPlain = new StringBuilder();

  protected ColoredListCellRenderer() {
    setOpaque(true);
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    myHtml.setLength(0);
    myPlain.setLength(0);
    setIcon(null);
    customizeCellRenderer(list, value, index, selected, hasFocus);
    setText("<html>" + myHtml + "</html>");
    setBackground(selected ? list.getSelectionBackground() : list.getBackground());
    setForeground(selected ? list.getSelectionForeground() : list.getForeground());
    return this;
  }

  protected abstract void customizeCellRenderer(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  public void append(String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    myPlain.append(fragment);
    String text = fragment.replace("&", "&amp;").replace("<", "&lt;");
    Color color = attributes.getFgColor();
    myHtml.append(color == null ? text : String.format("<font color='#%06x'>%s</font>", color.getRGB() & 0xffffff, text));
  }

  /**
   * mainOnly is ignored and every appended fragment comes back, whereas the platform can return
   * only the main text fragments.
   */
  public CharSequence getCharSequence(boolean mainOnly) {
    return myPlain.toString();
  }
}
