// Stand-in for the platform's AnActionEvent.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final DataContext myContext;

  public AnActionEvent(DataContext context) {
    myContext = context;
  }

  public DataContext getDataContext() {
    return myContext;
  }

  public Project getProject() {
    return (Project)myContext.getData("project");
  }
}
