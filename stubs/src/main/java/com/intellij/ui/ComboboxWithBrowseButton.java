// Stand-in for the platform's ComboboxWithBrowseButton: a combo box with a button beside it.
package com.intellij.ui;

import com.intellij.openapi.Disposable;

import javax.swing.*;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

public class ComboboxWithBrowseButton extends JPanel implements Disposable {
  private final JComboBox myComboBox;
  private final JButton myButton = new JButton();

  public ComboboxWithBrowseButton(JComboBox comboBox) {
    super(new BorderLayout());
    myComboBox = comboBox;
    add(comboBox, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
    // Only the tooltip names Shift+Enter, and no key binding is added, whereas the platform binds
    // that key to the button.
    myButton.setToolTipText("Shift+Enter");
  }

  public JComboBox getComboBox() {
    return myComboBox;
  }

  public JButton getButton() {
    return myButton;
  }

  public void addActionListener(ActionListener listener) {
    myButton.addActionListener(listener);
  }

  public void setButtonIcon(Icon icon) {
    myButton.setIcon(icon);
  }

  @Override
  public void dispose() {
    for (ActionListener listener : myButton.getActionListeners()) myButton.removeActionListener(listener);
  }
}
