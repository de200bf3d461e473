/*
 * An element, such as a case clause, that directly contains a list of statements.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GoStatementsHolder extends GoCompositeElement {
  @NotNull
  List<GoStatement> getStatementList();
}
