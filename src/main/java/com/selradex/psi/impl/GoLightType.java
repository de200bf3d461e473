/*
 * Supplies types that have no source text of their own: bool, parsed on demand in the context's
 * file, and call-result types built on a detached PAR_TYPE node.
 */
package com.selradex.psi.impl;

import com.selradex.psi.*;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GoLightType {
  public static @NotNull GoType getBoolType(PsiElement context) {
    return GoElementFactory.createType(context, "bool");
  }

  // The type of a call with no results.
  public static class LightVoidType extends GoCompositeElementImpl.Type {
    public LightVoidType() {
      super(new ASTNode(GoElementTypes.PAR_TYPE, null));
    }
  }

  // The results of a function with several.
  public static class LightTypeList extends LightVoidType {
    /**
     * The result types in order, read by GoTypeUtil.getListOfTypesFromTypeList. The list passed to
     * the constructor is kept as it is.
     */
    final List<GoType> myTypes;

    public LightTypeList(List<GoType> types) {
      myTypes = types;
    }
  }
}
