/*
 * Gets the SDK for an optional module and sets a new one.
 */
package com.selradex.sdk;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.Nullable;

public interface GoSdkAccessor<Sdk> {
  Sdk getSdk(@Nullable Module module);

  void setSdk(Sdk sdk);
}
