/*
 * Looks up the plug-in's three notification groups, general, execution and debug, by id through
 * the NotificationGroupManager on every call. Each id string must match a group declared in
 * plugin.xml.
 */
package com.selradex;

import com.intellij.notification.*;

import org.jetbrains.annotations.NotNull;

/**
 * The notification groups registered in plugin.xml.
 */
public final class GoNotifications {
  private GoNotifications() {
  }

  public static @NotNull NotificationGroup getGeneralGroup() {
    return NotificationGroupManager.getInstance().getNotificationGroup("Go General");
  }

  public static @NotNull NotificationGroup getExecutionGroup() {
    return NotificationGroupManager.getInstance().getNotificationGroup("Go Execution");
  }

  public static @NotNull NotificationGroup getDebugGroup() {
    return NotificationGroupManager.getInstance().getNotificationGroup("Go Debug");
  }
}
