/*
 * Gives a run configuration its project and, as its module, the first module the ModuleManager
 * lists.
 */
package com.selradex.execution;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.*;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.*;

// The project and the module of a run configuration: the project's only module.
public class GoModuleBasedConfiguration {
  @NotNull private final Project myProject;

  public GoModuleBasedConfiguration(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @Nullable
  public Module getModule() {
    return ModuleManager.getInstance(myProject).getModules()[0];
  }
}
