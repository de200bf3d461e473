/*
 * One named type within a type declaration, together with the type it defines.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoTypeSpec extends GoNamedElement {
  @Nullable
  GoType getType();
}
