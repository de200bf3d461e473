// Stand-in for the IDE platform's MessageType.
package com.intellij.openapi.ui;

import com.intellij.notification.NotificationType;

public record MessageType(NotificationType toNotificationType) {
  public static final MessageType WARNING = new MessageType(NotificationType.WARNING);
}
