/*
 * A var spec, whose variable names are the same list as its definitions.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GoVarSpec extends GoVarOrConstSpec {
  @NotNull
  List<GoVarOrConstDefinition> getVarDefinitionList();
}
