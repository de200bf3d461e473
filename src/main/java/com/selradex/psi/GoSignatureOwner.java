/*
 * Elements that own a signature, an optional body block and a result; getResultType condenses that
 * result into a single type value.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoSignatureOwner extends GoCompositeElement {
  @Nullable
  GoSignature getSignature();

  @Nullable
  GoBlock getBlockIfExists();

  @Nullable
  GoResult getResult();

  /** Null, the one result type, or a GoLightType.LightTypeList of several. */
  @Nullable
  GoType getResultType();
}
