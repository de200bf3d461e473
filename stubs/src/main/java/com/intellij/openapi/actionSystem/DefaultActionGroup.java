// Stand-in for the platform's DefaultActionGroup.
package com.intellij.openapi.actionSystem;

import java.util.List;

public class DefaultActionGroup {
  private final List<AnAction> myActions;

  public DefaultActionGroup(AnAction... actions) {
    myActions = List.of(actions);
  }

  public AnAction[] getChildren(AnActionEvent e) {
    return myActions.toArray(new AnAction[0]);
  }
}
