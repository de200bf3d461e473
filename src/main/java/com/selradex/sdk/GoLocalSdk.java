/*
 * An installed Go SDK, described by its home URL and the version read from its VERSION file. The
 * root, the src directory and the go executable are looked up again through the virtual file
 * system on every call. They follow what is on disk and are null once the home is gone. The SDK is
 * valid when the executable exists. Equality and hashing use only the home URL, so two instances
 * for the same URL with different versions are equal.
 */
package com.selradex.sdk;

import com.selradex.*;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.*;

import javax.swing.Icon;

import org.jetbrains.annotations.*;

/**
 * A Go SDK unpacked at its home URL; equal by home URL.
 */
final class GoLocalSdk implements GoSdk {
  @NotNull private final String myHomeUrl;
  @Nullable private final String myVersion;
  /**
   * Parsed from the version string once, in the constructor, which passes a null version on
   * unchanged.
   */
  @NotNull private final GoSdkVersion myMajorVersion;

  GoLocalSdk(@NotNull String homeUrl, @Nullable String version) {
    myHomeUrl = homeUrl;
    myVersion = version;
    myMajorVersion = GoSdkVersion.fromText(version);
  }

  /**
   * The first line of the VERSION file without the "go" prefix, such as "1.19.8"; null when there is none.
   */
  static @Nullable String readVersion(@NotNull VirtualFile root) {
    VirtualFile versionFile = root.findChild("VERSION");
    if (versionFile == null) return null;
    try {
      List<String> lines = Files.readAllLines(versionFile.toNioPath());
      // Only the first line counts. It is trimmed, and then a leading "go" is removed. An empty
      // file gives null.
      return lines.isEmpty() ? null : StringUtil.trimStart(lines.get(0).trim(), "go");
    }
    catch (IOException e) {
      // A read failure is treated like a missing VERSION file.
      return null;
    }
  }

  static @Nullable VirtualFile findExecutable(@NotNull VirtualFile root) {
    // Windows needs the .exe name; GoOsManager decides which platform applies.
    return root.findFileByRelativePath(GoOsManager.isWindows() ? "bin/go.exe" : "bin/go");
  }

  @Override
  public @NotNull String getHomeUrl() {
    return myHomeUrl;
  }

  @Override
  public @Nullable String getVersion() {
    return myVersion;
  }

  @Override
  public @Nullable Icon getIcon() {
    return GoIcons.ICON;
  }

  @Override
  public boolean isValid() {
    // A home whose bin folder has no go binary is still listed but is not valid.
    return getExecutable() != null;
  }

  @Override
  public @Nullable VirtualFile getSrcDir() {
    VirtualFile root = getSdkRoot();
    return root != null ? root.findChild("src") : null;
  }

  @Override
  public @Nullable VirtualFile getSdkRoot() {
    return VirtualFileManager.getInstance().findFileByUrl(myHomeUrl);
  }

  @Override
  public @Nullable VirtualFile getExecutable() {
    VirtualFile root = getSdkRoot();
    return root != null ? findExecutable(root) : null;
  }

  @Override
  public @NotNull Collection<VirtualFile> getRootsToAttach() {
    VirtualFile srcDir = getSrcDir();
    // Only the src directory is attached; a home without src gives an empty list.
    return srcDir != null ? Collections.singletonList(srcDir) : Collections.emptyList();
  }

  @Override
  public boolean isAppEngine() {
    return false;
  }

  @Override
  public @NotNull GoSdkVersion getMajorVersion() {
    return myMajorVersion;
  }

  @Override
  public @Nullable String getVersionFilePath() {
    VirtualFile root = getSdkRoot();
    VirtualFile versionFile = root != null ? root.findChild("VERSION") : null;
    // The path of VERSION under the root, or null when the root or the file is missing.
    return versionFile != null ? versionFile.getPath() : null;
  }

  @Override
  public boolean equals(Object o) {
    return this == o || o instanceof GoLocalSdk && myHomeUrl.equals(((GoLocalSdk)o).myHomeUrl);
  }

  @Override
  public int hashCode() {
    return myHomeUrl.hashCode();
  }

  @Override
  public String toString() {
    // The display name followed by the home URL, such as "Go 1.21.0" and then the URL.
    return getName() + " " + myHomeUrl;
  }
}
