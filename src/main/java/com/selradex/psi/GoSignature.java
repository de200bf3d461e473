/*
 * A function signature: its parameter list and its optional result clause.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoSignature extends GoCompositeElement {
  @Nullable
  GoParameters getParameters();

  @Nullable
  GoResult getResult();
}
