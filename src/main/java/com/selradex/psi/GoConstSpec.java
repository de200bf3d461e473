/*
 * Var-or-const spec that exposes its definitions as a non-null list.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GoConstSpec extends GoVarOrConstSpec {
  @NotNull
  List<GoVarOrConstDefinition> getConstDefinitionList();
}
