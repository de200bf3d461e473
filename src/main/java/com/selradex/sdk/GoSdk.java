/*
 * Describes a Go SDK home and its derived feature checks. fromUrl and fromHomePath are the
 * factories: they resolve the home folder, require both a readable version and a go executable,
 * and otherwise return the shared NULL, so callers can compare against NULL instead of checking
 * for null. The default methods all derive from getMajorVersion, so an SDK whose version is
 * UNKNOWN (0.0) reports pattern-based caching unsupported, needs transitive rebuilds on debug and
 * lacks darwin/arm64 support.
 */
package com.selradex.sdk;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.vfs.*;

import java.util.Collection;

import org.jetbrains.annotations.*;

public interface GoSdk extends GoBasedSdk {
  /**
   * The placeholder for no SDK: not valid, without version, and always compared by identity.
   */
  GoSdk NULL = new GoLocalSdk(VfsUtilCore.pathToUrl(""), null);

  /**
   * The first Go release that builds for darwin/arm64.
   */
  String DARWIN_ARM64_VERSION = "1.16";

  @Nullable
  VirtualFile getSrcDir();

  @Nullable
  VirtualFile getSdkRoot();

  @Nullable
  VirtualFile getExecutable();

  @NotNull
  Collection<VirtualFile> getRootsToAttach();

  boolean isAppEngine();

  @NotNull
  GoSdkVersion getMajorVersion();

  @Nullable
  String getVersionFilePath();

  /**
   * Since Go 1.10 the build cache takes package patterns such as -gcflags=all=...
   */
  default boolean supportsPatternBasedCachingStrategy() {
    // For example 1.9 gives false and 1.10 or 1.21 give true.
    return getMajorVersion().isAtLeast(GoSdkVersion.GO_1_10);
  }

  /**
   * Before Go 1.10 a debug build must rebuild the packages it depends on with the debug flags.
   */
  default boolean requiredTransitivePackagesRebuildOnDebug() {
    return !supportsPatternBasedCachingStrategy();
  }

  default boolean supportsDarwinArm64() {
    // The constant parses to 1.16, so 1.15 gives false and 1.21 gives true.
    return getMajorVersion().isAtLeast(GoSdkVersion.fromText(DARWIN_ARM64_VERSION));
  }

  static @NotNull GoSdk fromUrl(@NotNull String homeUrl) {
    return fromUrl(homeUrl, false, null);
  }

  // The very NULL for a folder that is missing or holds no Go SDK (no VERSION file or no bin/go).
  static @NotNull GoSdk fromUrl(@NotNull String homeUrl, boolean refresh, @Nullable ModalityState modalityState) {
    // With refresh the path is looked up again on disk, so a folder just created by a download is
    // seen; otherwise the virtual file system's current view of the URL is used.
    VirtualFile root = refresh
                       ? LocalFileSystem.getInstance().refreshAndFindFileByPath(VfsUtilCore.urlToPath(homeUrl))
                       : VirtualFileManager.getInstance().findFileByUrl(homeUrl);
    if (root == null || !root.isDirectory()) return NULL;
    String version = GoLocalSdk.readVersion(root);
    if (version == null || GoLocalSdk.findExecutable(root) == null) return NULL;
    return new GoLocalSdk(homeUrl, version);
  }

  static @NotNull GoSdk fromHomePath(@NotNull String homePath, boolean refresh, @Nullable ModalityState modalityState) {
    // Turns the path into a URL so both factories share one lookup.
    return fromUrl(VfsUtilCore.pathToUrl(homePath), refresh, modalityState);
  }
}
