/*
 * Drives the SDK download flow against a local HTTP server that serves Go archives from a
 * temporary folder. Class setup makes the archives and sets a listing page size of one. It also
 * rewrites the storage.googleapis.com base URL to that server, after first checking that a failed
 * listing applies nothing. Each test opens the SDK page of a fresh project and queues scripted
 * answers: the menu item, a version or "-" for the first one offered, and a target folder. It then
 * clicks the chooser's visible buttons, applies the page, waits for background tasks, and checks
 * the project's SDK and Notification.SHOWN.
 */
package com.selradex.sdk.download;

import com.selradex.configuration.GoSdkConfigurable;
import com.selradex.sdk.*;
import com.selradex.sdk.combobox.GoSdkList;
import com.selradex.util.GoUtil;
import com.intellij.notification.*;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.*;
import com.intellij.openapi.ui.ScriptedUser;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.sun.net.httpserver.HttpServer;
import example.GoBucket;

import java.awt.Component;
import java.nio.file.*;

import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class GoDownloadSdkTest {
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Archives built for this host end with this suffix. The plan9-mips archive does not, so it is
   * never offered and 1.21.0 stays the newest.
   */
  private static final String SUFFIX = "." + GoUtil.systemOS() + "-" + GoUtil.systemArch() + ".tar.gz";
  private static HttpServer ourBucket;
  private static Path ourBucketDir;

  @BeforeClass
  public static void startBucket() throws Exception {
    ourBucketDir = tmp.newFolder("bucket").toPath();
    // As text, 1.9 sorts after 1.21.0, but as a version it is the oldest, so newest-first order
    // must compare versions.
    for (String version : new String[]{"1.9", "1.21.0", "1.20.0"}) {
      GoSdkFixtures.createArchive(ourBucketDir.resolve("go" + version + SUFFIX), "go", version);
    }
    GoSdkFixtures.createArchive(ourBucketDir.resolve("go1.19.0" + SUFFIX), "golang", "1.19.0");
    GoSdkFixtures.createArchive(ourBucketDir.resolve("go1.22.0.plan9-mips.tar.gz"), "go", "1.22.0");
    // Each listing page holds one archive. go1.9 sorts last by name, so fetching it walks every
    // page.
    System.setProperty("bucket.page.size", "1");
    System.setProperty("idea.url.rewrite", "https://storage.googleapis.com/golang/=http://127.0.0.1:1/golang/");
    // no bucket yet: the listing fails, and the dialog cannot be confirmed
    Project project = ProjectManager.getInstance().openProject(tmp.newFolder("offline").toPath());
    assertFalse(openPage(project, "Download...", "-", tmp.getRoot() + "/sdk").isModified());

    // Port 0 lets the server take a free port, which the next rewrite reads back.
    ourBucket = GoBucket.start(ourBucketDir, 0);
    System.setProperty("idea.url.rewrite", "https://storage.googleapis.com/golang/=http://127.0.0.1:" + ourBucket.getAddress().getPort() + "/golang/");
  }

  @AfterClass
  public static void stopBucket() {
    ourBucket.stop(0);
  }

  private static GoSdkConfigurable openPage(Project project, String... answers) {
    GoSdkConfigurable page = new GoSdkConfigurable(project, false);
    ComboboxWithBrowseButton chooser = (ComboboxWithBrowseButton)page.createComponent().getComponent(0);
    // Answers are queued before any click, since the dialogs the click opens take them in order.
    ScriptedUser.answer(answers);
    for (Component button : chooser.getComponents()) {
      if (button instanceof JButton && button.isVisible()) ((JButton)button).doClick();
    }
    // Listing and download run as background tasks; without this wait the page would be checked
    // before they end.
    ApplicationManager.getApplication().waitForBackgroundTasks();
    return page;
  }

  private static GoSdk download(String... answers) throws Exception {
    Project project = ProjectManager.getInstance().openProject(tmp.newFolder().toPath());
    GoSdkConfigurable page = openPage(project, answers);
    page.apply();
    ApplicationManager.getApplication().waitForBackgroundTasks();
    return GoSdkService.getInstance(project).getSdk(null);
  }

  private static Notification lastNotification() {
    return Notification.SHOWN.get(Notification.SHOWN.size() - 1);
  }

  @Test
  public void downloadFromTheLastPageOfTheListingIntoAFolderThatHoldsAFile() throws Exception {
    Path location = tmp.getRoot().toPath().resolve("sdks/new");
    // The target go1.9 folder already holds a file, yet the SDK must still be installed there.
    Files.writeString(Files.createDirectories(location.resolve("go1.9")).resolve("left"), "");
    GoSdk sdk = download("Download...", "go1.9", location.toString());
    assertEquals("1.9", sdk.getVersion());
    assertEquals(VfsUtilCore.pathToUrl(location.resolve("go1.9").toString()), sdk.getHomeUrl());
    assertTrue(Files.isExecutable(location.resolve("go1.9/bin/go")));
    assertTrue(GoSdkList.getInstance().mySdkUrls.contains(sdk.getHomeUrl()));
    assertEquals(NotificationType.INFORMATION, lastNotification().getType());
  }

  @Test
  public void newestVersionIsOfferedFirst() throws Exception {
    assertEquals("1.21.0", download("Download...", "-", tmp.newFolder().toString()).getVersion());
  }

  @Test
  public void locationThatCannotBeCreatedIsRefused() throws Exception {
    Path file = tmp.newFile().toPath();
    Project project = ProjectManager.getInstance().openProject(tmp.newFolder().toPath());
    // The location lies under a regular file, so its folder can't be made and nothing is applied.
    assertFalse(openPage(project, "Download...", "-", file.resolve("sdk").toString()).isModified());
  }

  @Test
  public void wrongChecksumIsReportedAndRetried() throws Exception {
    Path checksum = ourBucketDir.resolve("go1.20.0" + SUFFIX + ".sha256");
    // A checksum that can't match the archive makes the download fail.
    Files.writeString(checksum, "0000");
    int shown = Notification.SHOWN.size();
    GoSdk sdk = download("Download...", "go1.20.0", tmp.newFolder().toString());
    // After the failure, the home recorded for the project holds no valid SDK.
    assertSame(GoSdk.NULL, GoSdk.fromUrl(sdk.getHomeUrl()));
    assertEquals(shown + 1, Notification.SHOWN.size());
    Notification error = lastNotification();
    assertEquals(NotificationType.ERROR, error.getType());

    Files.delete(checksum);
    // With the checksum file gone, the error's first action downloads again into the same home.
    error.click(error.getActions().get(0));
    ApplicationManager.getApplication().waitForBackgroundTasks();
    assertEquals(NotificationType.INFORMATION, lastNotification().getType());
    assertTrue(GoSdk.fromUrl(sdk.getHomeUrl()).isValid());
  }

  @Test
  public void archiveWithoutGoFolderIsReportedOnce() throws Exception {
    int shown = Notification.SHOWN.size();
    GoSdk sdk = download("Download...", "go1.19.0", tmp.newFolder().toString());
    assertSame(GoSdk.NULL, GoSdk.fromUrl(sdk.getHomeUrl()));
    // Only one notification is shown: the bad archive is reported once, naming the missing go
    // folder.
    assertEquals(shown + 1, Notification.SHOWN.size());
    assertTrue(lastNotification().getContent().contains("go folder"));
  }
}
