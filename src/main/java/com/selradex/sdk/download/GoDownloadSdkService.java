/*
 * Application-level service that downloads SDK archives, checks each one against its published
 * SHA-256 and adds finished SDKs to the global SDK list. The constructor passes the base class a
 * per-project lookup through GoSdkService, GoSdk.NULL as the empty SDK, and
 * MyDownloadUnpackSdkStrings. That last object builds the platform archive name and the bucket
 * URLs for the archive and its checksum.
 */
package com.selradex.sdk.download;

import com.selradex.GoOsManager;
import com.selradex.i18n.GoBundle;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.combobox.GoSdkList;
import com.selradex.util.GoUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.io.HttpRequests;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.jetbrains.annotations.NotNull;

@Service
public final class GoDownloadSdkService extends GoSdkDownloader<GoSdk, GoDownloadingSdk> {
  private GoDownloadSdkService() {
    super(project -> GoSdkService.getInstance(project), GoSdk.NULL, new MyDownloadUnpackSdkStrings());
  }

  /**
   * The expected digest is read as plain text from checksumUrl and compared by exact string
   * equality with the lowercase hex SHA-256 of the file. Any difference, including extra
   * whitespace in the fetched text, counts as a mismatch. Both a mismatch and an IOException
   * return false, and an error is reported only when silent is false.
   */
  @SuppressWarnings("RedundantIfStatement")
  @Override
  protected boolean verifyChecksum(@NotNull GoDownloadingSdk sdk,
                                   @NotNull ProgressIndicator indicator,
                                   @NotNull String checksumUrl,
                                   @NotNull Path downloadedFile,
                                   boolean silent) {
    indicator.setText(GoBundle.message("go.settings.sdk.download.progress.verifying.status"));
    // Hashing gives no progress steps, so the indicator is switched to indeterminate.
    indicator.setIndeterminate(true);
    try {
      String expectedChecksum = HttpRequests.request(checksumUrl).readString(indicator);
      String actualChecksum;
      // try-with-resources closes the file before the result is compared, on success or failure.
      try (InputStream stream = Files.newInputStream(downloadedFile)) {
        actualChecksum = DigestUtils.sha256Hex(stream);
      }
      if (!expectedChecksum.equals(actualChecksum)) {
        if (!silent) {
          error(sdk, GoBundle.message("go.settings.sdk.download.checksum.of.downloaded.file.mismatched.error"),
                null, String.format("Expected: %s. Actual: %s", expectedChecksum, actualChecksum));
        }
        return false;
      }
    }
    catch (IOException e) {
      if (!silent) {
        error(sdk, GoBundle.message("go.settings.sdk.download.could.not.get.checksum.error", checksumUrl), e, null);
      }
      return false;
    }
    return true;
  }

  @Override
  protected void registerDownloadedSdk(GoSdk downloadedSdk) {
    GoSdkList.getInstance().addSdk(downloadedSdk);
  }

  private static final class MyDownloadUnpackSdkStrings implements GoDownloadUnpackSdkStrings {
    @Override
    public String getSdkName() {
      return "Go";
    }

    @Override
    public String unpackedDirectoryName() {
      return "go";
    }

    @Override
    public @NotNull String getFileExtension() {
      return GoOsManager.isWindows() ? ".zip" : ".tar.gz";
    }

    @Override
    public @NotNull String getFileName(String version) {
      // For version "1.21.0" this gives "go1.21.0.os-arch.tar.gz" off Windows, or the same name
      // ending in ".zip" on Windows.
      return String.format("go%s.%s-%s%s", version, GoUtil.systemOS(), GoUtil.systemArch(), getFileExtension());
    }

    @Override
    public @NotNull String getDownloadUrl(String fileName) {
      return "https://storage.googleapis.com/golang/" + fileName;
    }

    @Override
    public String getChecksumUrl(String fileName) {
      // The checksum file sits next to the archive, with ".sha256" appended to its name.
      return "https://storage.googleapis.com/golang/" + fileName + ".sha256";
    }
  }

  public static GoDownloadSdkService getInstance() {
    return ApplicationManager.getApplication().getService(GoDownloadSdkService.class);
  }

  public @NotNull Set<GoDownloadingSdk> getDownloadingSdks() {
    // Returns a read-only view, not a copy, so later changes to myDownloadingSdks show through it.
    return Collections.unmodifiableSet(myDownloadingSdks);
  }
}
