/*
 * Supports nil-check analysis with three helpers. One resolves a reference to a local variable or
 * parameter, one finds the variable tested in `x != nil`, and one tells whether a reference and a
 * definition lie in the same function.
 */
package com.selradex.dataflow;

import com.selradex.psi.*;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class GoDataFlowUtil {
  public static @Nullable GoNamedElement findVarDefinition(GoReferenceExpression ref) {
    PsiElement target = ref != null ? ref.resolve() : null;
    // Parameters count, as do var or const definitions whose parent is a var spec; definitions
    // under any other parent give null.
    boolean variable = target instanceof GoParamDefinition || target instanceof GoVarOrConstDefinition && target.getParent() instanceof GoVarSpec;
    // Package-level declarations are excluded, so only local variables and parameters are
    // returned.
    return variable && !GoPsiUtil.isTopLevelDeclaration(target) ? (GoNamedElement)target : null;
  }

  // The variable of `x != nil` or `nil != x`.
  public static @Nullable GoNamedElement findVarNotEqNil(GoConditionalExpr condition) {
    if (condition == null || !"!=".equals(GoPsiUtil.getOperator(condition))) return null;
    List<GoExpression> sides = PsiTreeUtil.getChildrenOfTypeAsList(condition, GoExpression.class);
    // With `nil` on the left, the right side is the candidate; otherwise, with `nil` on the right,
    // the left side is. With neither, the result is null.
    GoExpression other = sides.get(0).getText().equals("nil") ? sides.get(1) : sides.get(1).getText().equals("nil") ? sides.get(0) : null;
    return other instanceof GoReferenceExpression ? findVarDefinition((GoReferenceExpression)other) : null;
  }

  public static boolean isInSameFunctionBlock(GoReferenceExpression ref, GoNamedElement definition) {
    // Compares the nearest enclosing GoSignatureOwner of each element; when neither has one, both
    // are null and they count as the same.
    return PsiTreeUtil.getParentOfType(ref, GoSignatureOwner.class) == PsiTreeUtil.getParentOfType(definition, GoSignatureOwner.class);
  }
}
