/*
 * Serves as a base class for list cell renderers that overlay an AsyncProcessIcon on their cell
 * while the icon runs.
 */
package com.selradex.configuration;

import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.util.ui.AsyncProcessIcon;

import java.awt.Graphics;

import org.jetbrains.annotations.NotNull;

/**
 * Paints the spinner at the right end of the cell while the icon runs.
 */
public abstract class ColoredListCellRendererWithProgressIcon<T> extends ColoredListCellRenderer<T> {
  @NotNull private final AsyncProcessIcon myProcessIcon;

  protected ColoredListCellRendererWithProgressIcon(@NotNull AsyncProcessIcon processIcon) {
    myProcessIcon = processIcon;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (myProcessIcon.isRunning()) {
      int size = getHeight();
      // The area is a square as tall as the cell at its right edge, e.g. x from 180 to 200 in a
      // 200 by 20 cell. The created copy is translated there, so the icon paints at its own
      // origin, and the copy is disposed after painting.
      Graphics iconGraphics = g.create(getWidth() - size, 0, size, size);
      myProcessIcon.setSize(size, size);
      myProcessIcon.paint(iconGraphics);
      iconGraphics.dispose();
    }
  }
}
