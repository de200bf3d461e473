// Stand-in for the platform's ProjectManager: the projects that the example opened.
package com.intellij.openapi.project;

import java.nio.file.Path;
import java.util.*;

public final class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();
  private final List<Project> myProjects = new ArrayList<>();

  public static ProjectManager getInstance() {
    return INSTANCE;
  }

  public synchronized Project[] getOpenProjects() {
    return myProjects.toArray(new Project[0]);
  }

  public synchronized Project openProject(Path base) {
    Project project = new Project(base.toAbsolutePath().normalize());
    myProjects.add(project);
    return project;
  }

  public synchronized void closeProject(Project project) {
    project.save();
    project.dispose();
    myProjects.remove(project);
  }
}
