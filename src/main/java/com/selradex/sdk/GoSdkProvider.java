/*
 * Gathers the SDK-creating actions for the chooser combo from every registered provider. Each
 * provider returns its actions for the given combo, and createSdkActions concatenates them in the
 * order the extension point lists the providers.
 */
package com.selradex.sdk;

import com.selradex.sdk.combobox.GoSdkChooserCombo;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.*;

import org.jetbrains.annotations.NotNull;

/**
 * Offers the actions that add an SDK to the chooser; registered at com.selradex.sdkProvider.
 */
public abstract class GoSdkProvider {
  private static final ExtensionPointName<GoSdkProvider> EP_NAME = ExtensionPointName.create("com.selradex.sdkProvider");

  public abstract Collection<AnAction> getCreateSdkActions(@NotNull GoSdkChooserCombo chooserCombo);

  public static AnAction @NotNull [] createSdkActions(@NotNull GoSdkChooserCombo chooserCombo) {
    List<AnAction> actions = new ArrayList<>();
    for (GoSdkProvider provider : EP_NAME.getExtensionList()) {
      actions.addAll(provider.getCreateSdkActions(chooserCombo));
    }
    // No registered provider gives an empty array.
    return actions.toArray(new AnAction[0]);
  }
}
