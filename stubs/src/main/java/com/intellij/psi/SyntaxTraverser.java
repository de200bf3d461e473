// Stand-in for the platform's SyntaxTraverser over PSI.
package com.intellij.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.util.containers.JBIterable;

import java.util.*;

public final class SyntaxTraverser<T> {
  private final PsiElement myRoot;
  private final List<PsiElement> myRoots = new ArrayList<>();
  private Condition<? super PsiElement> myIgnore = e -> false;

  private SyntaxTraverser(PsiElement root) {
    myRoot = root;
  }

  public static SyntaxTraverser<PsiElement> psiTraverser(PsiElement root) {
    return new SyntaxTraverser<>(root);
  }

  public static SyntaxTraverser<PsiElement> psiTraverser() {
    return new SyntaxTraverser<>(null);
  }

  public static SyntaxTraverser<PsiElement> psiApi() {
    return psiTraverser();
  }

  public JBIterable<PsiElement> parents(PsiElement element) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement e = element; e != null; e = e.getParent()) result.add(e);
    return new JBIterable<>(result);
  }

  public SyntaxTraverser<T> withRoots(List<? extends PsiElement> roots) {
    myRoots.addAll(roots);
    return this;
  }

  public SyntaxTraverser<T> forceIgnore(Condition<? super PsiElement> condition) {
    myIgnore = condition;
    return this;
  }

  public <E> JBIterable<E> filter(Class<E> type) {
    // Only roots given to withRoots are walked, pre-order; the platform would also walk from the
    // psiTraverser root, which is ignored here.
    List<PsiElement> result = new ArrayList<>(), queue = new ArrayList<>(myRoots);
    while (!queue.isEmpty()) {
      PsiElement e = queue.remove(0);
      if (myIgnore.value(e)) continue;
      result.add(e);
      for (PsiElement child = e.getLastChild(); child != null; child = child.getPrevSibling()) queue.add(0, child);
    }
    return new JBIterable<>(result).filter(type);
  }

  public JBIterable<PsiElement> postOrderDfsTraversal() {
    List<PsiElement> result = new ArrayList<>();
    // Only the psiTraverser root is walked here, and roots from withRoots are ignored.
    if (myRoot != null) postOrder(myRoot, result);
    return new JBIterable<>(result);
  }

  private static void postOrder(PsiElement element, List<PsiElement> result) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) postOrder(child, result);
    result.add(element);
  }
}
