// Stand-in for the platform's ComboboxSpeedSearch: Swing's own key selection serves.
package com.intellij.ui;

import javax.swing.JComboBox;

public class ComboboxSpeedSearch {
  public ComboboxSpeedSearch(JComboBox<?> comboBox) {
  }
}
