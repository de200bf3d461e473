// Stand-in for the platform's BackgroundableProcessIndicator: prints the task's progress texts.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.*;

public class BackgroundableProcessIndicator extends EmptyProgressIndicator {
  public BackgroundableProcessIndicator(Task.Backgroundable task) {
    System.out.println("progress: " + task.getTitle());
  }

  @Override
  public void setText(String text) {
    System.out.println("progress: " + text);
  }
}
