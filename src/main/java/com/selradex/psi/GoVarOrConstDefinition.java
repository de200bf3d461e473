/*
 * One name declared by a var or const spec, matched by position with its value.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoVarOrConstDefinition extends GoNamedElement {
  /** The value at this definition's index in its spec. */
  @Nullable
  GoExpression findExpression();
}
