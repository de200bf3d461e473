/*
 * A type declaration holding one or more type specs, whether grouped or single.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GoTypeDeclaration extends GoTopLevelDeclaration {
  @NotNull
  List<GoTypeSpec> getTypeSpecList();
}
