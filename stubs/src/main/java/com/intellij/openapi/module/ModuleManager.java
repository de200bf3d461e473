// Stand-in for the platform's ModuleManager: a project has one module, named as the project, whose services
// (moduleService in plugin.xml) are kept in the project's .idea folder.
package com.intellij.openapi.module;

import com.intellij.openapi.components.*;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;

@Service
public final class ModuleManager {
  private final Module[] myModules = new Module[1];

  ModuleManager(Project project) {
    ComponentStore store = new ComponentStore("moduleService", Path.of(project.getBasePath(), ".idea"), myModules);
    myModules[0] = new Module() {
      @Override
      public String getName() {
        return project.getName();
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        return store.getService(serviceClass);
      }
    };
  }

  public static ModuleManager getInstance(Project project) {
    return project.getService(ModuleManager.class);
  }

  public Module[] getModules() {
    return myModules;
  }
}
