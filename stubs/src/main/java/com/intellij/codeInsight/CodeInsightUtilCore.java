// Stand-in for the platform's CodeInsightUtilCore.
package com.intellij.codeInsight;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

public final class CodeInsightUtilCore {
  /**
   * Ignores language, which the platform uses to pick the file's PSI tree.
   */
  public static <T extends PsiElement> T findElementInRange(PsiFile file, int start, int end, Class<T> aClass, Language language) {
    String text = file.getText();
    while (start < end && Character.isWhitespace(text.charAt(start))) start++;
    while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
    PsiElement e = start < end ? PsiTreeUtil.findCommonParent(List.of(file.findElementAt(start), file.findElementAt(end - 1))) : null;
    for (; e != null && e.getTextRange().equals(TextRange.create(start, end)); e = e.getParent()) if (aClass.isInstance(e)) return aClass.cast(e);
    return null;
  }
}
