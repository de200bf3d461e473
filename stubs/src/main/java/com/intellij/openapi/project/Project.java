// Stand-in for the platform's Project: a folder with its own services, stored in its .idea folder.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentStore;

import com.intellij.openapi.util.*;

import java.nio.file.Path;

public class Project extends UserDataHolderBase {
  private final Path myBase;
  private final ComponentStore myStore;
  private boolean myDisposed;

  Project(Path base) {
    myBase = base;
    myStore = new ComponentStore("projectService", base.resolve(".idea"), this);
  }

  public <T> T getService(Class<T> serviceClass) {
    return myStore.getService(serviceClass);
  }

  public void save() {
    myStore.save();
  }

  public String getName() {
    return myBase.getFileName().toString();
  }

  public String getBasePath() {
    return myBase.toString();
  }

  public boolean isInitialized() {
    // Always true; the platform reports false until opening finishes.
    return true;
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  void dispose() {
    myDisposed = true;
  }
}
