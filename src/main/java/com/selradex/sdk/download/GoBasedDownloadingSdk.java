/*
 * An SDK whose archive must still be fetched into its home folder, tracking whether that download
 * is done.
 */
package com.selradex.sdk.download;

import com.selradex.sdk.GoBasedSdk;

import org.jetbrains.annotations.NotNull;

/**
 * An SDK whose archive is still to be downloaded into its home.
 */
public interface GoBasedDownloadingSdk<Sdk extends GoBasedSdk> extends GoBasedSdk {
  /**
   * The local SDK at the home, or the null SDK while nothing usable is there.
   */
  @NotNull
  Sdk toLocalSdk();

  boolean isDownloaded();

  void setDownloaded(boolean downloaded);
}
