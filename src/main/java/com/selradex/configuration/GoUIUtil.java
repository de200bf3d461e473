/*
 * Makes the spinning icons used in the settings UI, with their lifetime tied to a parent.
 */
package com.selradex.configuration;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.ui.AsyncProcessIcon;

import org.jetbrains.annotations.NotNull;

public final class GoUIUtil {
  private GoUIUtil() {
  }

  /**
   * A running icon, disposed with parent, that calls repaintOnTick on every frame so the component that paints
   * it is drawn again.
   */
  public static @NotNull AsyncProcessIcon createProcessIcon(@NotNull String name,
                                                            @NotNull Disposable parent,
                                                            @NotNull Runnable repaintOnTick) {
    // repaint is routed to the runnable because another component, such as a list cell renderer,
    // paints the icon rather than the icon being shown on its own.
    AsyncProcessIcon icon = new AsyncProcessIcon(name) {
      @Override
      public void repaint() {
        repaintOnTick.run();
      }
    };
    // Registering the icon with parent disposes the icon when parent is disposed.
    Disposer.register(parent, icon);
    return icon;
  }
}
