// Stand-in for the platform's popup chooser: prints the items, then hands the scripted user's choice
// (the first item by default) to the callback, later on the event thread.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.ScriptedUser;

import java.util.List;
import java.util.function.Consumer;

public class PopupChooserBuilder<T> {
  private final List<? extends T> myItems;
  private String myTitle = "";
  private Consumer<? super T> myCallback = item -> { };

  PopupChooserBuilder(List<? extends T> items) {
    myItems = items;
  }

  public PopupChooserBuilder<T> setTitle(String title) {
    myTitle = title;
    return this;
  }

  /**
   * These three setters ignore their argument here, while the platform applies each one to the
   * popup it builds.
   */
  public PopupChooserBuilder<T> setMovable(boolean movable) {
    return this;
  }

  public PopupChooserBuilder<T> setResizable(boolean resizable) {
    return this;
  }

  public PopupChooserBuilder<T> setRequestFocus(boolean requestFocus) {
    return this;
  }

  public PopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) {
    myCallback = callback;
    return this;
  }

  public JBPopup createPopup() {
    return editor -> {
      System.out.println("popup: " + myTitle + " " + myItems);
      if (myItems.isEmpty()) return;
      String answer = ScriptedUser.next();
      T chosen = myItems.get(0);
      for (T item : myItems) {
        if (String.valueOf(item).equals(answer)) chosen = item;
      }
      T item = chosen;
      ApplicationManager.getApplication().invokeLater(() -> myCallback.accept(item));
    };
  }
}
