/*
 * Builds the SDK download action and finds which SDK versions can be downloaded by paging through
 * the XML listing of the storage.googleapis.com golang bucket. discoverVersions keeps only keys
 * that end in this platform's archive suffix and strips that suffix to get a version. It hands new
 * versions to the consumer one page at a time. A static set shared by every dialog remembers
 * versions already found, so a later discovery replays them first and then reports only versions
 * not seen before.
 */
package com.selradex.sdk.download;

import com.selradex.GoOsManager;
import com.selradex.i18n.GoBundle;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.combobox.GoSdkChooserCombo;
import com.selradex.util.GoUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.io.HttpRequests;
import com.intellij.util.io.RequestBuilder;
import com.intellij.util.text.VersionComparatorUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

public class GoDownloadSdkActionFactory {
  private GoDownloadSdkActionFactory() {
  }

  public static GoDownloadSdkAction<GoSdk> createGoSdkDownloadAction(GoSdkChooserCombo combo) {
    // The comparator is reversed so versions sort in descending order, newest first.
    return new GoDownloadSdkAction<>(combo, new GoDownloadDialog(), VersionComparatorUtil.COMPARATOR.reversed());
  }

  /**
   * An empty cache is skipped so the consumer is not called with nothing before the first page
   * arrives.
   */
  private static void initFromCache(@NotNull Consumer<Collection<String>> versionsConsumer) {
    if (!Cache.versions.isEmpty()) {
      versionsConsumer.accept(Cache.versions);
    }
  }

  private static final class GoDownloadDialog implements GoSdkDownloaderDialog<GoSdk> {
    private static final Logger LOG = Logger.getInstance(GoSdkDownloaderDialog.class);

    @Override
    public GoSdk createDownloadingSdk(@NotNull @NlsSafe String version, @NotNull String path) {
      return new GoDownloadingSdk(version, path);
    }

    @Override
    public @NlsContexts.DialogTitle @NlsSafe String getTitle() {
      return GoBundle.message("go.settings.sdk.download.dialog.title");
    }

    @Override
    public @NotNull String getProgressIconName() {
      return GoBundle.message("go.settings.sdk.download.dialog.progress.versions.status");
    }

    @Override
    public boolean discoverVersions(@NotNull ProgressIndicator progressIndicator, @NotNull Consumer<Collection<String>> versionsConsumer) {
      initFromCache(versionsConsumer);
      // An empty marker asks for the first page. The loop ends when a response has no NextMarker
      // element, because getChildText then returns null.
      String indexName = "";
      try {
        while (indexName != null) {
          Namespace namespace = Namespace.getNamespace("http://doc.s3.amazonaws.com/2006-03-01");
          // The suffix has the form ".os-arch.tar.gz", or ".os-arch.zip" on Windows. A key
          // "go1.21.0.os-arch.tar.gz" therefore yields the version "go1.21.0", which keeps its
          // "go" prefix.
          String extension = "." + GoUtil.systemOS() + "-" + GoUtil.systemArch() + "." + (GoOsManager.isWindows() ? "zip" : "tar.gz");
          RequestBuilder request = HttpRequests.request("https://storage.googleapis.com/golang/?prefix=go&marker=" + indexName);
          Element response = JDOMUtil.load(request.readString(progressIndicator));
          Set<String> recentlyDiscoveredVersions = new HashSet<>();
          for (Element contents : response.getChildren("Contents", namespace)) {
            progressIndicator.checkCanceled();
            String key = contents.getChildText("Key", namespace);
            if (StringUtil.endsWith(key, extension)) {
              String version = StringUtil.trimEnd(key, extension);
              // add returns false for a version already cached, so a repeated key or an earlier
              // discovery never reports the same version twice.
              if (Cache.versions.add(version)) {
                recentlyDiscoveredVersions.add(version);
              }
            }
          }
          // The consumer is called once per page, even when that page added nothing.
          versionsConsumer.accept(recentlyDiscoveredVersions);
          indexName = response.getChildText("NextMarker", namespace);
        }
        return true;
      }
      catch (JDOMException | IOException ex) {
        LOG.info(ex);
        return false;
      }
    }
  }

  /**
   * An interface field is implicitly static and final, so this one set lasts for the whole session
   * and is shared by all dialogs.
   */
  private interface Cache {
    Set<String> versions = new HashSet<>();
  }
}
