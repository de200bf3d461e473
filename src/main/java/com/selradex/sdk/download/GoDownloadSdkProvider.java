/*
 * Adds a download entry to the SDK chooser by offering a single action, built by
 * GoDownloadSdkActionFactory, for the given combo box.
 */
package com.selradex.sdk.download;

import com.selradex.sdk.GoSdkProvider;
import com.selradex.sdk.combobox.GoSdkChooserCombo;
import com.intellij.openapi.actionSystem.AnAction;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class GoDownloadSdkProvider extends GoSdkProvider {
  @Override
  public Collection<AnAction> getCreateSdkActions(@NotNull GoSdkChooserCombo chooserCombo) {
    return Collections.singletonList(GoDownloadSdkActionFactory.createGoSdkDownloadAction(chooserCombo));
  }
}
