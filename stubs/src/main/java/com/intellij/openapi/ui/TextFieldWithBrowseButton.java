// Stand-in for the platform's TextFieldWithBrowseButton: a text field and a button that opens a chooser.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import javax.swing.*;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField = new JTextField();
  private final JButton myButton = new JButton("...");

  public TextFieldWithBrowseButton(ActionListener browseActionListener, Disposable parent) {
    super(new BorderLayout());
    add(myTextField, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
    if (browseActionListener != null) myButton.addActionListener(browseActionListener);
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  public JTextField getTextField() {
    return myTextField;
  }

  /**
   * The description and project are ignored here, and a Swing JFileChooser opens instead of the
   * platform's file chooser.
   */
  public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor) {
    myButton.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(getText());
      chooser.setDialogTitle(title);
      if (descriptor.isChooseFolders()) chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) setText(chooser.getSelectedFile().getPath());
    });
  }
}
