/*
 * Records where built binaries were written, in one map shared by the whole IDE process, so that
 * later lookups with an equal key and project find them.
 */
package com.selradex.execution;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.*;

// Output files of builds in this session, by project and key; a null key is not cached.
public final class GoBuildResultCache {
  private static final GoBuildResultCache INSTANCE = new GoBuildResultCache();
  /**
   * Keyed by a list of the build key and the project, which compares by its elements; the module
   * argument takes no part in the key. List.of rejects null elements, which is why a null key is
   * checked before the list is built.
   */
  private final Map<List<Object>, String> myOutputPaths = new ConcurrentHashMap<>();

  @NotNull
  public static GoBuildResultCache getInstance() {
    return INSTANCE;
  }

  @Nullable
  public String getCachedOutputPath(@Nullable GoBuildResultKey key, @NotNull Project project, @Nullable Module module) {
    return key == null ? null : myOutputPaths.get(List.of(key, project));
  }

  public void cacheOutputPath(@Nullable GoBuildResultKey key, @NotNull String outputPath, @NotNull Project project, @Nullable Module module) {
    if (key != null) myOutputPaths.put(List.of(key, project), outputPath);
  }
}
