// Stand-in for the platform's ScrollingModel: only the offset.
package com.intellij.openapi.editor;

public class ScrollingModel {
  private int myOffset;

  public int getVerticalScrollOffset() {
    return myOffset;
  }

  public void scrollVertically(int offset) {
    myOffset = offset;
  }
}
