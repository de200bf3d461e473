/*
 * Lists the SDKs of one type already known and those found by scanning the machine.
 */
package com.selradex.sdk.combobox;

import com.selradex.sdk.GoBasedSdk;
import com.intellij.openapi.application.ModalityState;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoSdkListProvider<S extends GoBasedSdk> {
  @NotNull
  List<S> getAllKnownSdks();

  @NotNull
  List<S> discoverSdks(ModalityState modalityState);
}
