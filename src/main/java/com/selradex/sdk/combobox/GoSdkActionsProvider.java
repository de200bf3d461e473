/*
 * Creates the add-SDK actions for a chooser combo of any Go-based SDK type.
 */
package com.selradex.sdk.combobox;

import com.selradex.sdk.GoBasedSdk;
import com.intellij.openapi.actionSystem.AnAction;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface GoSdkActionsProvider<S extends GoBasedSdk> {
  AnAction[] createSdkActions(@NotNull GoBasedSdkChooserCombo<S> combo);
}
