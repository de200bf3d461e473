// Stand-in for the platform's PsiRecursiveElementWalkingVisitor: visits every element until stopWalking.
package com.intellij.psi;

public abstract class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor {
  private boolean myStopped;

  @Override
  public void visitElement(PsiElement element) {
    // After stopWalking, later siblings still reach the visitor, whereas the platform ends the
    // walk.
    if (!myStopped) element.acceptChildren(this);
  }

  public void stopWalking() {
    myStopped = true;
  }
}
