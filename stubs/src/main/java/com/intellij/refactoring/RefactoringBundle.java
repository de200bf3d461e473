// Stand-in for the platform's RefactoringBundle: the texts the plug-in asks for.
package com.intellij.refactoring;

import java.text.MessageFormat;
import java.util.Map;

public final class RefactoringBundle {
  private static final Map<String, String> TEXTS = Map.of(
    "retry.command", "Retry", "cannot.perform.refactoring", "Cannot perform refactoring.",
    "selected.block.should.represent.a.set.of.statements.or.an.expression",
    "Selected block should represent a set of statements or an expression",
    "continue.button", "Continue", "cancel.button", "Cancel");

  public static String message(String key, Object... params) {
    return MessageFormat.format(TEXTS.get(key), params);
  }
}
