/*
 * Parameter list of a signature, exposing every defined parameter as one non-null list.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GoParameters extends GoCompositeElement {
  /** The parameter names of all the declarations, in order. */
  @NotNull
  List<GoParamDefinition> getDefinitionList();
}
