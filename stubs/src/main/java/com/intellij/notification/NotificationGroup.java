// Stand-in for the platform's NotificationGroup.
package com.intellij.notification;

public final class NotificationGroup {
  private final String myId;

  NotificationGroup(String id) {
    myId = id;
  }

  public Notification createNotification(String title, String subtitle, String content, NotificationType type) {
    // Drops the subtitle, which the platform shows.
    return new Notification(myId, title, content, type);
  }

  public Notification createNotification(String content, com.intellij.openapi.ui.MessageType type) {
    return createNotification(content, type.toNotificationType());
  }

  public Notification createNotification(String content, NotificationType type) {
    return new Notification(myId, "", content, type);
  }
}
