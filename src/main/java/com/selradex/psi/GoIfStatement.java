/*
 * If statement that exposes its condition and block, either of which may be absent.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoIfStatement extends GoStatement {
  @Nullable
  GoExpression getCondition();

  @Nullable
  GoBlock getBlock();
}
