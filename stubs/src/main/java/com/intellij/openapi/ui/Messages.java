// Stand-in for the platform's Messages: prints the dialog; the scripted user answers (Yes, or none, by default).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;

public final class Messages {
  public static final int YES = 0;

  public static int showYesNoDialog(Project project, String message, String title, String yesText, String noText, Icon icon) {
    System.out.println("dialog: " + title + ": " + message + " [" + yesText + "] [" + noText + "]");
    String answer = ScriptedUser.next();
    return answer == null || answer.equals(yesText) ? YES : 1;
  }

  public static String showInputDialog(Project project, String message, String title, Icon icon) {
    System.out.println("dialog: " + title + ": " + message);
    return ScriptedUser.next();
  }

  /**
   * Returns null here, unlike the platform, which returns the warning icon.
   */
  public static Icon getWarningIcon() {
    return null;
  }
}
