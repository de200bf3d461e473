/*
 * A var or const declaration holding its specs in written order.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GoVarOrConstDeclaration extends GoTopLevelDeclaration {
  @NotNull
  List<GoVarOrConstSpec> getSpecList();
}
