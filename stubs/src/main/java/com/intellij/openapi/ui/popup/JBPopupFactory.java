// Stand-in for the platform's JBPopupFactory: popups print their items and run the scripted user's choice.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.ui.ScriptedUser;

import java.util.List;

public final class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public enum ActionSelectionAid { MNEMONICS, NUMBERING, SPEEDSEARCH }

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  /**
   * The title, aid and showDisabledActions are ignored here, and showing the popup runs an action
   * at once, the first when no answer matches, where the platform waits for a pick.
   */
  public ListPopup createActionGroupPopup(String title, DefaultActionGroup group, DataContext context,
                                          ActionSelectionAid aid, boolean showDisabledActions) {
    return component -> {
      AnActionEvent event = new AnActionEvent(context);
      AnAction[] actions = group.getChildren(event);
      StringBuilder items = new StringBuilder("popup:");
      for (AnAction action : actions) items.append(" [").append(action.getTemplateText()).append(']');
      System.out.println(items);
      AnAction chosen = actions.length > 0 ? actions[choose(actions)] : null;
      if (chosen != null) chosen.actionPerformed(event);
    };
  }

  public <T> PopupChooserBuilder<T> createPopupChooserBuilder(List<? extends T> items) {
    return new PopupChooserBuilder<>(items);
  }

  private static int choose(AnAction[] actions) {
    String answer = ScriptedUser.next();
    for (int i = 0; answer != null && i < actions.length; i++) {
      if (answer.equals(actions[i].getTemplateText())) return i;
    }
    return 0;
  }
}
