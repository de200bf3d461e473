// Stand-in for the platform's Task.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  private final Project myProject;
  private final String myTitle;

  protected Task(Project project, String title) {
    myProject = project;
    myTitle = title;
  }

  public Project getProject() {
    return myProject;
  }

  public String getTitle() {
    return myTitle;
  }

  public abstract void run(ProgressIndicator indicator);

  public void onSuccess() {
  }

  public void onCancel() {
  }

  public void onThrowable(Throwable error) {
    error.printStackTrace();
  }

  public void onFinished() {
  }

  public abstract static class Backgroundable extends Task {
    /**
     * canBeCancelled is ignored; the platform uses it to offer cancelling.
     */
    protected Backgroundable(Project project, String title, boolean canBeCancelled) {
      super(project, title);
    }

    protected Backgroundable(Project project, String title) {
      this(project, title, true);
    }
  }
}
