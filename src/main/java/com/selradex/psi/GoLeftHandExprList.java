/*
 * List on the left side of an assignment, exposing its expressions as a non-null list.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GoLeftHandExprList extends GoCompositeElement {
  @NotNull
  List<GoExpression> getExpressionList();
}
