// Stand-in for the platform's NotificationGroupManager: the groups registered in plugin.xml.
package com.intellij.notification;

import com.intellij.ide.plugins.PluginXml;
import org.jdom.Element;

public final class NotificationGroupManager {
  private static final NotificationGroupManager INSTANCE = new NotificationGroupManager();

  public static NotificationGroupManager getInstance() {
    return INSTANCE;
  }

  public NotificationGroup getNotificationGroup(String id) {
    for (Element element : PluginXml.getExtensions("com.intellij.notificationGroup")) {
      // Makes a new group on each call, whereas the platform returns the one registered instance.
      if (id.equals(element.getAttributeValue("id"))) return new NotificationGroup(id);
    }
    return null;
  }
}
