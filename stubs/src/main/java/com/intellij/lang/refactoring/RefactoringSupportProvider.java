// Stand-in for the platform's RefactoringSupportProvider.
package com.intellij.lang.refactoring;

import com.intellij.refactoring.RefactoringActionHandler;

public abstract class RefactoringSupportProvider {
  /**
   * Abstract here; the platform's version returns null.
   */
  public abstract RefactoringActionHandler getExtractMethodHandler();
}
