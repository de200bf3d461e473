// Stand-in for the IDE platform's SyntaxTraverser over PSI.
package com.intellij.psi;

import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;

public final class SyntaxTraverser<T> {
  private final PsiElement myRoot;

  private SyntaxTraverser(PsiElement root) {
    myRoot = root;
  }

  public static SyntaxTraverser<PsiElement> psiTraverser(PsiElement root) {
    return new SyntaxTraverser<>(root);
  }

  /** Children before their parent, the root last. */
  public JBIterable<PsiElement> postOrderDfsTraversal() {
    List<PsiElement> result = new ArrayList<>();
    if (myRoot != null) postOrder(myRoot, result);
    return new JBIterable<>(result);
  }

  private static void postOrder(PsiElement element, List<PsiElement> result) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) postOrder(child, result);
    result.add(element);
  }
}
