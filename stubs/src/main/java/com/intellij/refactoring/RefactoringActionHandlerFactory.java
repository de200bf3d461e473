// Stand-in for the platform's RefactoringActionHandlerFactory: the stand-in has no rename of its own.
package com.intellij.refactoring;

public final class RefactoringActionHandlerFactory {
  public static RefactoringActionHandlerFactory getInstance() {
    return new RefactoringActionHandlerFactory();
  }

  public RefactoringActionHandler createRenameHandler() {
    throw new UnsupportedOperationException();
  }
}
