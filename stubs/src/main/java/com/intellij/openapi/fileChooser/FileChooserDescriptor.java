// Stand-in for the platform's FileChooserDescriptor.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  private final boolean myChooseFolders;

  public FileChooserDescriptor(boolean chooseFolders) {
    myChooseFolders = chooseFolders;
  }

  public boolean isChooseFolders() {
    return myChooseFolders;
  }
}
