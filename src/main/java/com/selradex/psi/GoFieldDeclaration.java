/*
 * Struct field declaration that exposes its named definitions, an optional anonymous definition,
 * its type and its tag.
 */
package com.selradex.psi;

import org.jetbrains.annotations.*;

import java.util.List;

public interface GoFieldDeclaration extends GoCompositeElement {
  @Nullable
  GoTag getTag();

  @NotNull
  List<GoFieldDefinition> getFieldDefinitionList();

  @Nullable
  GoType getType();

  @Nullable
  GoAnonymousFieldDefinition getAnonymousFieldDefinition();
}
