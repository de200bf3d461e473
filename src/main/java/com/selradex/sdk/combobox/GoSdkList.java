/*
 * Keeps an application-wide, persisted set of Go SDK home URLs and builds from it the SDK list
 * offered in a chooser. Every addSdk overload funnels into the one URL set, which the platform
 * saves to go.sdk.xml along with a deprecated path set that loadState converts to URLs. reloadSdks
 * merges the stored URLs, discovered home paths and SDKs still being downloaded, collapses entries
 * that share a home, sorts them by version, hands the list to a consumer and caches it for
 * getAllGoSdks.
 */
package com.selradex.sdk.combobox;

import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.sdk.download.GoDownloadSdkService;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.ObjectOpenCustomHashSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "GoSdkList", storages = @Storage("go.sdk.xml"))
public final class GoSdkList implements PersistentStateComponent<GoSdkList> {
  /**
   * Two SDKs count as one when their home URLs compare equal as file paths, so a home reached by
   * several routes is kept once; the hash uses the matching path hash so equal entries land in the
   * same bucket.
   */
  private static final Hash.Strategy<GoSdk> STRATEGY = new Hash.Strategy<GoSdk>() {
    @Override
    public int hashCode(GoSdk o) {
      return FileUtil.pathHashCode(o == null ? null : o.getHomeUrl());
    }

    @Override
    public boolean equals(GoSdk o1, GoSdk o2) {
      return o1 == o2 || (o1 != null && o2 != null && FileUtil.comparePaths(o1.getHomeUrl(), o2.getHomeUrl()) == 0);
    }
  };

  @Tag("sdk-path")
  @Deprecated
  public final Set<String> mySdkPaths = new HashSet<>();

  @Tag("sdk-url")
  public final Set<String> mySdkUrls = new HashSet<>();

  /**
   * Holds the last reloadSdks result and is empty until the first reload; the list is replaced as
   * a whole, and volatile makes the new list visible to other threads.
   */
  private transient volatile List<GoSdk> myLoadedSdks = Collections.emptyList();

  public static GoSdkList getInstance() {
    return ApplicationManager.getApplication().getService(GoSdkList.class);
  }

  public List<GoSdk> getAllGoSdks() {
    return myLoadedSdks;
  }

  public void addSdk(@Nullable Sdk sdk) {
    if (sdk == null) return;
    String path = sdk.getHomePath();
    if (path == null) return;
    addSdk(VfsUtilCore.pathToUrl(path));
  }

  public void addSdk(@NotNull GoSdk sdk) {
    addSdk(sdk.getHomeUrl());
  }

  public void addSdk(@NotNull String homeUrl) {
    // The set's own monitor guards adds here and the snapshot copy in reloadSdks.
    synchronized (mySdkUrls) {
      mySdkUrls.add(homeUrl);
    }
  }

  @Override
  public @NotNull GoSdkList getState() {
    // The component is its own state bean, so the public tagged sets are what gets saved.
    return this;
  }

  @Override
  public void loadState(@NotNull GoSdkList state) {
    XmlSerializerUtil.copyBean(state, this);
    // migrate legacy path entries to URLs
    if (!mySdkPaths.isEmpty()) {
      for (String path : mySdkPaths) {
        mySdkUrls.add(VfsUtilCore.pathToUrl(path));
      }
      // Clearing the legacy set means later saves carry these entries only as URLs.
      mySdkPaths.clear();
    }
  }

  public void reloadSdks(@NotNull Consumer<List<GoSdk>> consumer) {
    reloadSdks(null, consumer);
  }

  public void reloadSdks(@Nullable ModalityState modalityState, @NotNull Consumer<List<GoSdk>> consumer) {
    Set<GoSdk> result = new ObjectOpenCustomHashSet<>(STRATEGY);
    Set<String> sdkUrls;
    synchronized (mySdkUrls) {
      // Copying under the lock lets the slower GoSdk.fromUrl calls run without holding it.
      sdkUrls = new HashSet<>(mySdkUrls);
    }
    for (String homeUrl : sdkUrls) {
      GoSdk sdk = GoSdk.fromUrl(homeUrl, true, modalityState);
      if (sdk != GoSdk.NULL) {
        result.add(sdk);
      }
    }
    for (String homePath : GoSdkPathDiscoverer.suggestSdkPaths()) {
      // A discovered home already in the stored set is also collapsed by STRATEGY when added.
      if (!mySdkUrls.contains(homePath)) {
        GoSdk sdk = GoSdk.fromHomePath(homePath, true, modalityState);
        if (sdk != GoSdk.NULL) {
          result.add(sdk);
        }
      }
    }
    result.addAll(GoDownloadSdkService.getInstance().getDownloadingSdks());
    // Negating the comparison reverses its order, so whichever version compareVersions ranks
    // higher comes first.
    List<GoSdk> sortedResult = ContainerUtil.sorted(result, (o1, o2) -> -GoSdkUtil.compareVersions(o1 != null ? o1.getVersion() : null, 
                                                                                                   o2 != null ? o2.getVersion() : null));
    // The consumer runs before the cache is replaced, so getAllGoSdks called from inside it still
    // returns the previous list.
    consumer.accept(sortedResult);
    myLoadedSdks = sortedResult;
  }
}
