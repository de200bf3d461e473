/*
 * A return statement, exposing its returned expressions in written order.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GoReturnStatement extends GoStatement {
  @NotNull
  List<GoExpression> getExpressionList();
}
