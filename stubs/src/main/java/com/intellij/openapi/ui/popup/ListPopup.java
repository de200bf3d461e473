// Stand-in for the platform's ListPopup: the scripted user picks an item.
package com.intellij.openapi.ui.popup;

import java.awt.Component;

public interface ListPopup {
  void showUnderneathOf(Component component);
}
