package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

public interface GoExpression extends GoCompositeElement {
  @NotNull
  GoExpression unwrapParentheses();
}
