/*
 * Builds a settings page around a combo box of Go SDKs and keeps it in step with the project's SDK
 * in GoSdkService. createComponent must run first, since it makes the combo that every other
 * method uses. isModified and reset compare against or select the service's current SDK, apply
 * stores the chosen one, and disposeUIResources disposes the combo.
 */
package com.selradex.configuration;

import com.selradex.sdk.*;
import com.selradex.sdk.combobox.GoSdkChooserCombo;
import com.selradex.sdk.download.*;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;

import javax.swing.*;

import org.jetbrains.annotations.NotNull;

/**
 * The Go SDK settings page: applying it sets the project's SDK and starts the download of a downloading one.
 */
public class GoSdkConfigurable implements Configurable {
  @NotNull private final Project myProject;
  private GoSdkChooserCombo myChooserCombo;

  /**
   * @param dialogMode whether the page is opened on its own, in a dialog, rather than in the settings tree
   */
  public GoSdkConfigurable(@NotNull Project project, boolean dialogMode) {
    myProject = project;
  }

  @Override
  public String getDisplayName() {
    return "GOROOT";
  }

  @Override
  public JComponent createComponent() {
    GoSdk sdk = GoSdkService.getInstance(myProject).getSdk(null);
    // When no SDK is set (GoSdk.NULL), the combo is made without a preset SDK.
    myChooserCombo = sdk == GoSdk.NULL ? new GoSdkChooserCombo() : new GoSdkChooserCombo(sdk);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(myChooserCombo, BorderLayout.NORTH);
    return panel;
  }

  @Override
  public boolean isModified() {
    // Compares the selection with the stored SDK by equals, so the page counts as changed only
    // when they differ.
    return !myChooserCombo.getSdk().equals(GoSdkService.getInstance(myProject).getSdk(null));
  }

  @Override
  public void reset() {
    // Selects the entry whose home URL matches the stored SDK's, discarding unsaved changes on the
    // page.
    myChooserCombo.selectSdkByUrl(GoSdkService.getInstance(myProject).getSdk(null).getHomeUrl());
  }

  @Override
  public void apply() {
    GoSdk sdk = myChooserCombo.getSdk();
    GoSdkService.getInstance(myProject).setSdk(sdk);
    // A download starts only for a downloading SDK, and only after it has become the project's
    // SDK.
    if (sdk instanceof GoDownloadingSdk) {
      GoDownloadSdkService.getInstance().downloadSdk((GoDownloadingSdk)sdk);
    }
  }

  @Override
  public void disposeUIResources() {
    Disposer.dispose(myChooserCombo);
  }
}
