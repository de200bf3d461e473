/*
 * Downloads an SDK archive in a background task, unpacks it into the SDK's home directory, and
 * then switches every open project that still holds the placeholder SDK to the resulting local
 * SDK. downloadSdk uses myDownloadingSdks to avoid starting a second task for an SDK already in
 * flight. The task's run either downloads a new archive or reuses a cached one, checks it through
 * the subclass's verifyChecksum, extracts it to a temp directory and copies the expected
 * subdirectory into place. A failing step calls error, which marks the SDK in myFailedSdks so that
 * onFinished skips installation, and offers a retry.
 */
package com.selradex.sdk.download;

import com.selradex.GoNotifications;
import com.selradex.i18n.GoBundle;
import com.selradex.sdk.GoBasedSdk;
import com.selradex.sdk.GoSdkAccessor;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.platform.templates.github.DownloadUtil;
import com.intellij.platform.templates.github.ZipUtil;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.util.Function;
import com.intellij.util.PathUtil;
import com.intellij.util.io.Decompressor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoSdkDownloader<Sdk extends GoBasedSdk, DownloadingSdk extends GoBasedDownloadingSdk<Sdk>> {
  private static final Logger LOG = Logger.getInstance(GoDownloadSdkService.class);

  /**
   * SDKs with a task in flight, and membership decides whether downloadSdk starts a new task.
   * onFinished removes the entry whatever the outcome.
   */
  protected final Set<DownloadingSdk> myDownloadingSdks;
  /**
   * Archives already downloaded and checksum-verified, keyed by version string, so that a later
   * run for the same version can skip the network. The temp archive files are kept after
   * unpacking.
   */
  private final Map<String, Path> myDownloadedArchives;
  /**
   * SDKs whose current run reported an error. onFinished consumes the mark, so a failed run is not
   * installed.
   */
  private final Set<DownloadingSdk> myFailedSdks = ConcurrentHashMap.newKeySet();
  @NotNull private final Function<? super Project, ? extends GoSdkAccessor<Sdk>> mySdkAccessor;
  /**
   * Sentinel compared by reference with the result of toLocalSdk. A match means the unpacked home
   * is treated as corrupted.
   */
  @NotNull private final Sdk myNullSdk;
  @NotNull private final GoDownloadUnpackSdkStrings myStrings;

  protected GoSdkDownloader(@NotNull Function<? super Project, ? extends GoSdkAccessor<Sdk>> sdkAccessor,
                            @NotNull Sdk nullSdk,
                            @NotNull GoDownloadUnpackSdkStrings strings) {
    myDownloadingSdks = new HashSet<>();
    myDownloadedArchives = new ConcurrentHashMap<>();

    mySdkAccessor = sdkAccessor;
    myNullSdk = nullSdk;
    myStrings = strings;
  }

  /**
   * A new SDK starts a task. If the same SDK is already tracked and already marked downloaded,
   * only the projects still holding it are switched to its local form. Otherwise a repeated call
   * does nothing.
   */
  public void downloadSdk(@NotNull DownloadingSdk sdk) {
    if (myDownloadingSdks.add(sdk)) {
      startDownloading(sdk);
    }
    else if (sdk.isDownloaded()) {
      replaceDownloadedSdkWithLocal(sdk, sdk.toLocalSdk());
    }
  }

  private void startDownloading(@NotNull DownloadingSdk sdk) {
    // The task has no project, its third argument makes it cancellable, and its title shows the
    // SDK name and version.
    Task.Backgroundable downloadTask = new Task.Backgroundable(null, GoBundle.message("go.settings.sdk.download.progress.downloading.status", myStrings.getSdkName(), sdk.getVersion()), true) {
      @Override
      public void onFinished() {
        // onFinished runs after success, failure or cancellation alike, so the entry is always
        // cleared. A failure already reported ends here; otherwise toLocalSdk decides whether the
        // home is usable.
        myDownloadingSdks.remove(sdk);
        if (myFailedSdks.remove(sdk)) return;

        Sdk localSdk = sdk.toLocalSdk();
        if (localSdk == myNullSdk) {
          error(sdk, GoBundle.message("go.settings.sdk.download.unpacked.sdk.is.corrupted.error"), null, "Home url: " + sdk.getHomeUrl());
          return;
        }

        // Marked downloaded before projects are switched, so a Retry from an older error
        // notification no longer restarts the download.
        sdk.setDownloaded(true);
        registerDownloadedSdk(localSdk);
        replaceDownloadedSdkWithLocal(sdk, localSdk);

        GoNotifications.getGeneralGroup().
          createNotification(
            GoBundle.message("go.settings.sdk.download.installed.notification.title", myStrings.getSdkName(), localSdk.getVersion()), null,
            null, NotificationType.INFORMATION
          ).notify(null);
      }

      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        try {
          indicator.setIndeterminate(false);

          // Example: a first download of version 1.21 stores its temp path under "1.21". A later
          // run for 1.21 rechecks that file with checkingExisting true and skips the download if
          // the file still matches.
          Path downloadedArchive = myDownloadedArchives.get(sdk.getVersion());
          String fileName = myStrings.getFileName(sdk.getVersion());

          // reuse an archive downloaded earlier only while its checksum still matches
          if (downloadedArchive == null || !verifyChecksum(sdk, indicator, myStrings.getChecksumUrl(fileName), downloadedArchive, true)) {
            // The temp file's suffix comes from the strings, and unpackSdk later chooses zip or
            // tar by that extension.
            downloadedArchive = Files.createTempFile("for-actual-downloading-", myStrings.getFileExtension());
            DownloadUtil.downloadContentToFile(indicator, myStrings.getDownloadUrl(fileName), downloadedArchive.toFile());
            indicator.setText2("");

            // A failed check returns before unpacking and before caching, so this archive is never
            // reused.
            if (!verifyChecksum(sdk, indicator, myStrings.getChecksumUrl(fileName), downloadedArchive, false)) {
              return;
            }

            myDownloadedArchives.put(sdk.getVersion(), downloadedArchive);
          }

          unpackSdk(indicator, downloadedArchive, VfsUtilCore.urlToPath(sdk.getHomeUrl()));
        }
        catch (IOException e) {
          // Network or temp-file failures are reported through error, which makes onFinished skip
          // installing.
          error(sdk, e.getMessage(), e, null);
        }
      }

      private void unpackSdk(@NotNull ProgressIndicator indicator, @NotNull Path archive, @NonNls @NotNull String targetPath) {
        indicator.setIndeterminate(false);
        indicator.setText(GoBundle.message("go.settings.sdk.download.progress.unpacking.status"));


        try {
          Path tempDirectory = Files.createTempDirectory("downloaded-sdk-");

          // Only a zip extension goes through ZipUtil, and any other extension is treated as a tar
          // archive.
          if ("zip".equals(PathUtil.getFileExtension(archive.getFileName().toString()))) {
            ZipUtil.unzip(indicator, tempDirectory.toFile(), archive.toFile(), null, null, false);

          }
          else {
            new Decompressor.Tar(archive).extract(tempDirectory);
          }

          // The archive must contain a top-level directory with this name, and only its contents
          // are copied into the home.
          Path unpacked = tempDirectory.resolve(myStrings.unpackedDirectoryName());

          if (!Files.exists(unpacked) || !Files.isDirectory(unpacked)) {
            error(sdk, GoBundle.message("go.settings.sdk.download.could.not.find.go.directory.in.downloaded.file.error"), null, null);
            // The extracted files are deleted in the background, since nothing will be copied from
            // them.
            FileUtil.asyncDelete(tempDirectory.toFile());
            return;
          }

          // Creates the home and any missing parents. An existing directory is kept, and copyDir
          // overwrites its files.
          Path targetDir = Files.createDirectories(Paths.get(targetPath));
          copyDir(unpacked, targetDir, indicator);

          LocalFileSystem.getInstance().refreshNioFiles(Collections.singleton(targetDir));
          // The archive stays for reuse.
          FileUtil.asyncDelete(tempDirectory.toFile());
        }
        catch (IOException e) {
          error(sdk, GoBundle.message("go.settings.sdk.download.could.not.unpack.downloaded.file.error"), e, null);
        }
      }

      private void copyDir(Path from, Path to, ProgressIndicator indicator) throws IOException {
        // Files.walk visits a directory before its contents, so each target parent exists before
        // its children are copied. An IOException from opening the walk itself reaches the catch
        // in unpackSdk.
        try (Stream<Path> filesStream = Files.walk(from)) {
          filesStream
            .forEach(f -> {
              try {
                // Cancellation throws here, between files, and is not caught by the
                // UncheckedIOException handler below.
                indicator.checkCanceled();
                Path targetPath = to.resolve(from.relativize(f));
                // A directory that already exists in the target is skipped, because copying onto a
                // non-empty one would fail. The walk root maps to the target itself and is skipped
                // this way. Other entries are copied with their attributes, replacing existing
                // files, and copying a directory creates it empty.
                if (!Files.isDirectory(f) || !Files.isDirectory(targetPath)) Files.copy(f, targetPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
              }
              catch (IOException ex) {
                // Wrapped because the lambda cannot throw checked exceptions, and caught below.
                throw new UncheckedIOException(ex.getMessage(), ex);
              }
            });
        }
        catch (UncheckedIOException e) {
          error(sdk, GoBundle.message("go.settings.sdk.download.could.not.copy.unpacked.sdk.error"), e, null);
        }
      }
    };

    ProgressManager.getInstance().runProcessWithProgressAsynchronously(downloadTask, new BackgroundableProcessIndicator(downloadTask));
  }

  /**
   * Only projects whose current SDK equals the downloading placeholder are switched. Projects that
   * picked another SDK in the meantime are left alone.
   */
  private void replaceDownloadedSdkWithLocal(@NotNull DownloadingSdk sdk, @NotNull Sdk localSdk) {
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      if (sdk.equals(mySdkAccessor.fun(project).getSdk(null))) {
        mySdkAccessor.fun(project).setSdk(localSdk);
      }
    }
  }

  /**
   * checkingExisting is true when a cached archive is rechecked and false right after a fresh
   * download. A false result stops the run before unpacking.
   */
  protected abstract boolean verifyChecksum(@NotNull DownloadingSdk sdk,
                                            @NotNull ProgressIndicator indicator,
                                            @NotNull String checksumUrl,
                                            @NotNull Path archive,
                                            boolean checkingExisting);

  /**
   * Marks the SDK failed first so that onFinished stops. It then shows an error notification with
   * a Retry action and logs the message with the optional details.
   */
  protected void error(@NotNull DownloadingSdk sdk, @NotNull @Nls String message, @Nullable Exception e, @Nullable String details) {
    myFailedSdks.add(sdk);
    GoNotifications.getGeneralGroup().createNotification(GoBundle.message("go.settings.sdk.download.failed.to.download.notification.title"), null, message, NotificationType.ERROR)
      .addAction(new NotificationAction(RefactoringBundle.message("retry.command")) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
          notification.expire();
          // Retry is ignored once another run has installed the SDK.
          if (!sdk.isDownloaded()) {
            downloadSdk(sdk);
          }
        }
      })
      .notify(null);
    LOG.info(message + ". " + StringUtil.notNullize(details), e);
  }

  /**
   * Called from onFinished after a successful unpack, before projects are switched.
   */
  protected abstract void registerDownloadedSdk(Sdk sdk);
}
