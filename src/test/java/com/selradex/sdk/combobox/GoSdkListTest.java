/*
 * Checks the GoSdkList application service, built through a ComponentStore over a temporary config
 * folder so that a second store on that folder acts as the next start. Stored home URLs reload as
 * GoSdk entries, newest first, once per home and without GoSdk.NULL, and they survive a save.
 * Legacy plain paths load as file URLs, and a Debian-style /usr/lib/go install is not listed
 * twice.
 */
package com.selradex.sdk.combobox;

import com.selradex.sdk.*;
import com.intellij.openapi.components.ComponentStore;
import com.intellij.openapi.vfs.VfsUtilCore;

import java.nio.file.*;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

public class GoSdkListTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private GoSdkList start() {
    // Each call makes a new store, so it sees only what an earlier store saved to config.
    return new ComponentStore("applicationService", tmp.getRoot().toPath().resolve("config"), null).getService(GoSdkList.class);
  }

  private static List<GoSdk> reload(GoSdkList list) {
    List<GoSdk> result = new ArrayList<>();
    list.reloadSdks(result::addAll);
    return result;
  }

  @Test
  public void storedSdksAreListedOncePerHomeNewestFirstAndKeptForTheNextStart() throws Exception {
    String older = VfsUtilCore.pathToUrl(GoSdkFixtures.createSdk(tmp.getRoot().toPath().resolve("a"), "1.20.1").toString());
    String newer = VfsUtilCore.pathToUrl(GoSdkFixtures.createSdk(tmp.getRoot().toPath().resolve("b"), "1.22.0").toString());
    ComponentStore store = new ComponentStore("applicationService", tmp.getRoot().toPath().resolve("config"), null);
    GoSdkList list = store.getService(GoSdkList.class);
    list.addSdk(older);
    list.addSdk(newer);
    // A home that does not exist must not show up as GoSdk.NULL.
    list.addSdk(VfsUtilCore.pathToUrl(tmp.getRoot() + "/missing"));
    List<GoSdk> sdks = reload(list);
    assertEquals(newer, sdks.get(0).getHomeUrl());
    assertEquals(1, sdks.stream().filter(sdk -> sdk.getHomeUrl().startsWith(older)).count());
    assertFalse(sdks.contains(GoSdk.NULL));
    assertEquals(sdks, list.getAllGoSdks());

    // Saving writes the stored URLs to the config folder that start() reads from.
    store.save();
    List<GoSdk> next = reload(start());
    assertTrue(next.contains(GoSdk.fromUrl(older)));
    assertTrue(next.contains(GoSdk.fromUrl(newer)));
  }

  @Test
  public void legacyPathsAreReadAsUrls() throws Exception {
    Path config = Files.createDirectories(tmp.getRoot().toPath().resolve("config"));
    Files.writeString(config.resolve("go.sdk.xml"), "<application><component name='GoSdkList'>"
                                                    + "<sdk-path><option value='/opt/go'/></sdk-path></component></application>");
    GoSdkList list = start();
    assertTrue(list.mySdkUrls.contains("file:///opt/go"));
    assertTrue(list.mySdkPaths.isEmpty());
  }

  @Test
  public void debiansGoIsDiscoveredAndListedOnceWhenAlsoStored() {
    assumeTrue(Files.isDirectory(Path.of("/usr/lib/go")));
    GoSdkList list = start();
    list.addSdk(VfsUtilCore.pathToUrl("/usr/lib/go"));
    List<GoSdk> sdks = reload(list);
    assertTrue(sdks.contains(GoSdk.fromHomePath("/usr/lib/go", true, null)));
    // The stored copy and the discovered copy of the same home merge into one entry.
    assertEquals(1, sdks.stream().filter(sdk -> sdk.getHomeUrl().contains("/usr/lib/go")).count());
  }
}
