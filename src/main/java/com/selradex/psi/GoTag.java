/*
 * A struct field's tag, which wraps a single string literal.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

public interface GoTag extends GoCompositeElement {
  @NotNull
  GoStringLiteral getStringLiteral();
}
