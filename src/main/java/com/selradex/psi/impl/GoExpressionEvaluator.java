/*
 * Tells whether any usage lying inside a text range has its address taken, meaning it is the
 * direct operand of a unary `&` expression.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoElementTypes;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;

public final class GoExpressionEvaluator {
  public static boolean hasTakeAddressOperationInRange(List<PsiElement> usages, TextRange range) {
    // The operator is the parent's first real token, from GoPsiUtil.getOperator, so `&x` matches
    // and `*x` or `-x` do not.
    return usages.stream().anyMatch(u -> range.contains(u.getTextRange()) && u.getParent().getNode().getElementType() == GoElementTypes.UNARY_EXPR &&
                                         "&".equals(GoPsiUtil.getOperator(u.getParent())));
  }
}
