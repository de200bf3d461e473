// Stand-in for the platform's NotificationAction.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

public abstract class NotificationAction extends DumbAwareAction {
  protected NotificationAction(String text) {
    super(text);
  }

  /**
   * Empty here; the platform's final version forwards to the two-argument method.
   */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e, Notification notification);
}
