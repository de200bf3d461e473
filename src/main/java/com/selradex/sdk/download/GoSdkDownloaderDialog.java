/*
 * Declares what a download dialog needs for one SDK kind: a not-yet-downloaded SDK for a version
 * and home path, a title, a progress icon name, and discovery of downloadable versions.
 */
package com.selradex.sdk.download;

import com.selradex.sdk.GoBasedSdk;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.NlsContexts;

import java.util.Collection;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public interface GoSdkDownloaderDialog<Sdk extends GoBasedSdk> {
  Sdk createDownloadingSdk(@NotNull String version, @NotNull String homePath);

  @NlsContexts.DialogTitle
  @Nls
  String getTitle();

  @NotNull
  @Nls
  String getProgressIconName();

  boolean discoverVersions(@NotNull ProgressIndicator progressIndicator, @NotNull Consumer<Collection<String>> versionsConsumer);
}
