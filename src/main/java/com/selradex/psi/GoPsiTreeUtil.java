/*
 * Helpers over the Go tree: finding the statements that a text range selects, and a plain PSI
 * traverser.
 */
package com.selradex.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.*;

import org.jetbrains.annotations.NotNull;

public final class GoPsiTreeUtil {
  // The sibling statements that the range, trimmed of white space, covers whole, with the white space, comments and
  // newlines between them; empty when it covers anything else.
  public static @NotNull List<PsiElement> getTopLevelElementsInRange(PsiFile file, int start, int end) {
    String text = file.getText();
    while (start < end && Character.isWhitespace(text.charAt(start))) start++;
    while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
    // Trimming first means a selection such as "  x := 1\n" is measured against the statement's
    // own bounds. A selection of only white space returns an empty list.
    if (start == end) return List.of();
    PsiElement first = file.findElementAt(start), last = file.findElementAt(end - 1);
    PsiElement parent = PsiTreeUtil.findCommonParent(List.of(first, last));
    while (parent.getTextRange().equals(TextRange.create(start, end))) parent = parent.getParent();
    // The common parent is the first leaf itself only when the selection lies inside a single
    // token.
    if (parent == first) return List.of();
    // Lifts both leaves to the direct children of parent that contain them.
    first = PsiTreeUtil.findPrevParent(parent, first);
    last = PsiTreeUtil.findPrevParent(parent, last);
    List<PsiElement> result = new ArrayList<>();
    // The condition tests first and last, not e, so it decides once whether the range starts and
    // ends exactly on child boundaries.
    for (PsiElement e = first; first.getTextOffset() == start && last.getTextRange().getEndOffset() == end; e = e.getNextSibling()) {
      // Anything other than a statement, white space, a comment, ";" or "\n" stops the walk, which
      // yields an empty result.
      if (!(e instanceof GoStatement || e instanceof PsiWhiteSpace || e instanceof PsiComment || e.getText().equals(";") || e.getText().equals("\n"))) break;
      result.add(e);
      if (e == last) return result;
    }
    return List.of();
  }

  public static @NotNull SyntaxTraverser<PsiElement> goTraverser() {
    // A plain psiTraverser with no Go-specific filtering.
    return SyntaxTraverser.psiTraverser();
  }
}
