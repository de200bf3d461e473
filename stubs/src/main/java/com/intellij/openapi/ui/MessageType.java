// Stand-in for the platform's MessageType.
package com.intellij.openapi.ui;

import com.intellij.notification.NotificationType;

public record MessageType(NotificationType toNotificationType) {
  /**
   * Only WARNING exists here; the platform's MessageType also has INFO and ERROR.
   */
  public static final MessageType WARNING = new MessageType(NotificationType.WARNING);
}
