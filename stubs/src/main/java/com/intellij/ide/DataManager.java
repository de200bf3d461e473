// Stand-in for the platform's DataManager: a component's context holds the open project.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.*;
import org.jetbrains.concurrency.*;

import java.awt.Component;
import java.util.function.Consumer;

public final class DataManager {
  private static final DataManager INSTANCE = new DataManager();

  public static DataManager getInstance() {
    return INSTANCE;
  }

  public Promise<DataContext> getDataContextFromFocusAsync() {
    return Promises.resolvedPromise(getDataContext(null));
  }

  public DataContext getDataContext(Component component) {
    // Ignores the component and answers only "project", with the first open project, unlike the
    // platform.
    return dataId -> {
      Project[] projects = ProjectManager.getInstance().getOpenProjects();
      return "project".equals(dataId) && projects.length > 0 ? projects[0] : null;
    };
  }
}
