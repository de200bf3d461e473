/*
 * Named element for an embedded struct field, whose getType promises a non-null type.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

public interface GoAnonymousFieldDefinition extends GoNamedElement {
  @NotNull
  GoType getType();
}
