/*
 * Keeps one mutable list of strings per module and lets the platform persist it: getState hands
 * out this very object, and loadState copies a loaded object into it.
 */
package com.selradex.project;

import com.intellij.openapi.components.*;
import com.intellij.openapi.module.Module;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.util.*;

import org.jetbrains.annotations.NotNull;

/**
 * A module's Go settings, in go.module.xml: the custom build tags.
 */
@State(name = "GoModuleSettings", storages = @Storage("go.module.xml"))
public final class GoModuleSettings implements PersistentStateComponent<GoModuleSettings> {
  /**
   * Public and mutable so that the XML serializer stores it. Both getState and
   * getBuildTargetSettings return this object, so edits made through either change the persisted
   * state directly.
   */
  public List<String> customFlags = new ArrayList<>();

  @NotNull
  public static GoModuleSettings getInstance(@NotNull Module module) {
    // There is one instance per module, fetched from that module's service container.
    return module.getService(GoModuleSettings.class);
  }

  @NotNull
  public GoModuleSettings getBuildTargetSettings() {
    return this;
  }

  @NotNull
  @Override
  public GoModuleSettings getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull GoModuleSettings state) {
    // copyBean overwrites this object's fields with the loaded values, so existing references to
    // this instance stay valid after a reload.
    XmlSerializerUtil.copyBean(state, this);
  }
}
