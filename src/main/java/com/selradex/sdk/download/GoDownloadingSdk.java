/*
 * Stands in for an SDK version that is being downloaded into a target folder before its files
 * exist. Most queries return null, empty values or constants. The home URL, the version and a
 * volatile downloaded flag hold the real state, and toLocalSdk turns the home URL into a regular
 * SDK. Equality uses only the version and the home URL.
 */
package com.selradex.sdk.download;

import com.selradex.GoIcons;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkVersion;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDownloadingSdk implements GoSdk, GoBasedDownloadingSdk<GoSdk> {
  @NotNull private final String myVersion;
  @NotNull private final GoSdkVersion myMajorVersion;
  @NotNull private final String myHomeUrl;

  /**
   * volatile makes a write from the download thread visible to readers on other threads.
   */
  private volatile boolean myDownloaded;

  public GoDownloadingSdk(@NotNull @NlsSafe String version, @NotNull String targetPath) {
    // Trailing separators are removed before joining. For example, "/sdks/" and "go1.21.0" give a
    // home under "/sdks/go1.21.0", and myVersion becomes "1.21.0" once the "go" prefix is trimmed.
    targetPath = StringUtil.trimTrailing(targetPath, '/');
    targetPath = StringUtil.trimTrailing(targetPath, '\\');
    myHomeUrl = VfsUtilCore.pathToUrl(FileUtil.join(targetPath, version));
    myVersion = StringUtil.trimStart(version, "go");
    myMajorVersion = GoSdkVersion.fromText(myVersion);
  }

  @Override
  public @Nullable VirtualFile getSrcDir() {
    return null;
  }

  @Override
  public @NlsSafe @NotNull String getHomeUrl() {
    return myHomeUrl;
  }

  @Override
  public @Nullable VirtualFile getSdkRoot() {
    // Returns null until the folder exists and the virtual file system knows about it.
    return VirtualFileManager.getInstance().findFileByUrl(myHomeUrl);
  }

  @Override
  public @Nullable VirtualFile getExecutable() {
    return null;
  }

  @Override
  public @NotNull Collection<VirtualFile> getRootsToAttach() {
    return Collections.emptySet();
  }

  @Override
  public boolean isValid() {
    // Reports valid even before the download finishes.
    return true;
  }

  @Override
  public boolean isAppEngine() {
    return false;
  }

  @Override
  public @Nullable Icon getIcon() {
    return GoIcons.ICON;
  }

  @Override
  public @NotNull String getVersion() {
    return myVersion;
  }

  @Override
  public @NotNull GoSdkVersion getMajorVersion() {
    return myMajorVersion;
  }

  @Override
  public @Nullable String getVersionFilePath() {
    return null;
  }

  @Override
  public @NotNull GoSdk toLocalSdk() {
    return GoSdk.fromUrl(myHomeUrl);
  }

  @Override
  public boolean isDownloaded() {
    return myDownloaded;
  }

  @Override
  public void setDownloaded(boolean downloaded) {
    myDownloaded = downloaded;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GoDownloadingSdk sdk = (GoDownloadingSdk)o;
    // The downloaded flag is left out, so an SDK stays equal to itself after it is marked
    // downloaded.
    return myVersion.equals(sdk.myVersion) && myHomeUrl.equals(sdk.myHomeUrl);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myVersion, myHomeUrl);
  }
}
