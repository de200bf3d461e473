// Stand-in for the platform's AsyncProcessIcon: a spinning arc that repaints itself while running.
package com.intellij.util.ui;

import com.intellij.openapi.Disposable;

import javax.swing.*;
import java.awt.Graphics;

public class AsyncProcessIcon extends JComponent implements Disposable {
  private final Timer myTimer;
  private int myStep;
  private volatile boolean myRunning = true;
  private volatile boolean myDisposed;

  public AsyncProcessIcon(String name) {
    setName(name);
    myTimer = new Timer(125, e -> {
      myStep++;
      repaint();
    });
    myTimer.start();
  }

  public boolean isRunning() {
    return myRunning && !myDisposed;
  }

  public void resume() {
    myRunning = true;
    if (!myDisposed) myTimer.start();
  }

  public void suspend() {
    myRunning = false;
    myTimer.stop();
  }

  @Override
  protected void paintComponent(Graphics g) {
    g.drawArc(2, 2, getWidth() - 4, getHeight() - 4, -myStep * 45, 270);
  }

  @Override
  public void dispose() {
    myDisposed = true;
    myTimer.stop();
  }
}
