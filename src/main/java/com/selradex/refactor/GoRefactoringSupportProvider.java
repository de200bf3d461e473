/*
 * Plugs Go into the platform's refactoring actions. Extract method is handled by the Go extract
 * function-or-method handler.
 */
package com.selradex.refactor;

import com.selradex.refactor.introduce.GoExtractFunctionOrMethodHandler;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.refactoring.RefactoringActionHandler;

public class GoRefactoringSupportProvider extends RefactoringSupportProvider {
  @Override
  public RefactoringActionHandler getExtractMethodHandler() {
    // A new handler is created on every call.
    return new GoExtractFunctionOrMethodHandler();
  }
}
