// Stand-in for the platform's PsiEquivalenceUtil: the same tree, white space and comments aside, whose references
// resolve to the same elements.
package com.intellij.codeInsight;

import com.intellij.psi.*;

public final class PsiEquivalenceUtil {
  public static boolean areElementsEquivalent(PsiElement a, PsiElement b) {
    if (a.getNode().getElementType() != b.getNode().getElementType() || a.getNode().isLeaf() && !a.getText().equals(b.getText())) return false;
    if (a.getReference() != null && a.getReference().resolve() != b.getReference().resolve()) return false;
    PsiElement x = next(a.getFirstChild()), y = next(b.getFirstChild());
    for (; x != null && y != null; x = next(x.getNextSibling()), y = next(y.getNextSibling())) if (!areElementsEquivalent(x, y)) return false;
    return x == y;
  }

  private static PsiElement next(PsiElement e) {
    return e instanceof PsiWhiteSpace || e instanceof PsiComment ? next(e.getNextSibling()) : e;
  }
}
