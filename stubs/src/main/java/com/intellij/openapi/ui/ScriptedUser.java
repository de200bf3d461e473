// Stand-in for the user at the IDE: popups, choosers and dialogs take their answers from this queue.
package com.intellij.openapi.ui;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public final class ScriptedUser {
  private static final Deque<String> ANSWERS = new ConcurrentLinkedDeque<>();

  public static void answer(String... answers) {
    for (String answer : answers) ANSWERS.addLast(answer);
  }

  public static String next() {
    return ANSWERS.pollFirst();
  }

  public static synchronized boolean take(String answer) {
    return answer.equals(ANSWERS.peekFirst()) && ANSWERS.pollFirst() != null;
  }

  public static void clear() {
    ANSWERS.clear();
  }
}
