// Stand-in for the platform's Notifications.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public interface Notifications {
  final class Bus {
    public static void notify(Notification notification, Project project) {
      notification.notify(project);
    }
  }
}
