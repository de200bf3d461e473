/*
 * Checks SDK detection and version rules. A home without VERSION, one without bin/go, and a
 * missing URL all yield the shared GoSdk.NULL instance. Version strings compare numerically, and
 * release candidates and null sort before releases.
 */
package com.selradex.sdk;

import com.selradex.sdk.download.GoDownloadingSdk;
import com.intellij.openapi.vfs.VfsUtilCore;

import java.nio.file.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class GoSdkTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void aFolderWithoutGoGivesTheVeryNullSdk() throws Exception {
    Path noVersion = tmp.newFolder("noVersion").toPath();
    Files.createDirectories(noVersion.resolve("bin"));
    // This home has an empty bin/go but no VERSION, while the next has VERSION but no bin/go, so
    // each lacks one of the two files detection needs.
    Files.writeString(noVersion.resolve("bin/go"), "");
    Path noExecutable = tmp.newFolder("noExecutable").toPath();
    Files.writeString(noExecutable.resolve("VERSION"), "go1.20");
    assertSame(GoSdk.NULL, GoSdk.fromHomePath(noVersion.toString(), true, null));
    assertSame(GoSdk.NULL, GoSdk.fromHomePath(noExecutable.toString(), true, null));
    assertSame(GoSdk.NULL, GoSdk.fromUrl(VfsUtilCore.pathToUrl(tmp.getRoot() + "/missing")));
  }

  @Test
  public void versionRules() {
    assertTrue(GoSdkVersion.fromText("1.10.3").isAtLeast(GoSdkVersion.GO_1_7));
    assertFalse(GoSdkVersion.fromText("devel").isAtLeast(GoSdkVersion.GO_1_7));
    // Comparison is numeric: 1.21.0 ranks above 1.9 even though "1.21" sorts before "1.9" as text.
    assertTrue(GoSdkUtil.compareVersions("1.21.0", "1.9") > 0);
    // A release candidate sorts before its release.
    assertTrue(GoSdkUtil.compareVersions("1.21rc2", "1.21.0") < 0);
    // null sorts below any version.
    assertTrue(GoSdkUtil.compareVersions(null, "1.9") < 0);
    // The version comes from the name: go1.9 needs the rebuild on debug and lacks darwin arm64
    // support, which go1.16 has.
    GoDownloadingSdk old = new GoDownloadingSdk("go1.9", "/opt");
    assertTrue(old.requiredTransitivePackagesRebuildOnDebug());
    assertFalse(old.supportsDarwinArm64());
    assertTrue(new GoDownloadingSdk("go1.16", "/opt").supportsDarwinArm64());
  }
}
