/*
 * Helpers that inspections use for an expression's result count and for search cost.
 */
package com.selradex.inspections;

import com.selradex.psi.*;
import com.selradex.psi.impl.*;

public final class GoInspectionUtil {
  // 0 for a call with no results, n for a call with n, else 1.
  public static int getExpressionResultCount(GoExpression expression) {
    GoType type = expression.getGoType(null);
    // A call returning (int, error) has a type list of two, so 2; a plain variable, or a null
    // type, counts as 1.
    return type instanceof GoLightType.LightTypeList ? GoTypeUtil.getListOfTypesFromTypeList(type).size() : type instanceof GoLightType.LightVoidType ? 0 : 1;
  }

  public static boolean isCheapEnoughToSearch(GoNamedElement element) {
    return true;
  }
}
