/*
 * One line of a var or const declaration: names on the left and values on the right, matched by
 * index.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GoVarOrConstSpec extends GoCompositeElement {
  @NotNull
  List<GoVarOrConstDefinition> getDefinitionList();

  @NotNull
  List<GoExpression> getExpressionList();
}
