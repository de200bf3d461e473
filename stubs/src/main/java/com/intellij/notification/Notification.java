// Stand-in for the platform's Notification: shown as one line on standard error, and kept for the example and tests.
package com.intellij.notification;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ScriptedUser;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class Notification {
  public static final List<Notification> SHOWN = new CopyOnWriteArrayList<>();
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  private final List<AnAction> myActions = new ArrayList<>();

  public Notification(String groupId, String title, String content, NotificationType type) {
    myTitle = title == null ? "" : title;
    myContent = content == null ? "" : content;
    myType = type;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getContent() {
    return myContent;
  }

  public NotificationType getType() {
    return myType;
  }

  public List<AnAction> getActions() {
    return myActions;
  }

  public Notification addAction(AnAction action) {
    myActions.add(action);
    return this;
  }

  /**
   * Does nothing here; the platform marks the notification expired and hides its balloon.
   */
  public void expire() {
  }

  public void notify(Project project) {
    StringBuilder line = new StringBuilder("[" + myType + "] " + myTitle + ": " + myContent);
    for (AnAction action : myActions) line.append(" [").append(action.getTemplateText()).append(']');
    System.err.println(line);
    SHOWN.add(this);
    // Runs at once any action a ScriptedUser has queued, unlike the platform, where only a click
    // runs it.
    for (AnAction action : myActions) {
      if (ScriptedUser.take(action.getTemplateText())) click(action);
    }
  }

  public void click(AnAction action) {
    AnActionEvent event = new AnActionEvent(DataManager.getInstance().getDataContext(null));
    if (action instanceof NotificationAction) ((NotificationAction)action).actionPerformed(event, this);
    else action.actionPerformed(event);
  }
}
