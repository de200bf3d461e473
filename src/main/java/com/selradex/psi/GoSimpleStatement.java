/*
 * A simple statement whose assigned targets, if it has any, sit in a left-hand list.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoSimpleStatement extends GoStatement {
  @Nullable
  GoLeftHandExprList getLeftHandExprList();
}
