/*
 * Stores the project's chosen SDK in go.sdk.xml as its home URL only. getSdk resolves that URL
 * lazily through GoSdk.fromUrl and caches the result. setSdk replaces both the cached object and
 * the URL. loadState copies the stored fields and drops the cache, so the next getSdk resolves the
 * newly loaded URL.
 */
package com.selradex.sdk;

import com.intellij.openapi.components.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;

import org.jetbrains.annotations.*;

/**
 * The project's Go SDK. It keeps the very object it was given, so a downloading SDK set here is found again by
 * equals when its download ends; only its home URL is stored.
 */
@State(name = "GoSdkService", storages = @Storage("go.sdk.xml"))
public final class GoSdkService implements GoSdkAccessor<GoSdk>, PersistentStateComponent<GoSdkService> {
  @Tag("sdk-url")
  public String mySdkUrl;

  /**
   * Transient so only the URL is serialized; volatile so an SDK set on one thread is read on
   * others.
   */
  private transient volatile GoSdk mySdk;

  public static GoSdkService getInstance(@NotNull Project project) {
    return project.getService(GoSdkService.class);
  }

  /**
   * Never null: GoSdk.NULL when no SDK is set or the stored one is gone.
   */
  @Override
  public @NotNull GoSdk getSdk(@Nullable Module module) {
    // A null cache means not yet resolved; NULL is a real value and is cached like any other SDK.
    GoSdk sdk = mySdk;
    if (sdk == null) {
      sdk = mySdkUrl == null ? GoSdk.NULL : GoSdk.fromUrl(mySdkUrl);
      mySdk = sdk;
    }
    return sdk;
  }

  @Override
  public void setSdk(@NotNull GoSdk sdk) {
    mySdk = sdk;
    // NULL stores no URL, so after a reload getSdk gives NULL again.
    mySdkUrl = sdk == GoSdk.NULL ? null : sdk.getHomeUrl();
  }

  @Override
  public @NotNull GoSdkService getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull GoSdkService state) {
    XmlSerializerUtil.copyBean(state, this);
    mySdk = null;
  }
}
