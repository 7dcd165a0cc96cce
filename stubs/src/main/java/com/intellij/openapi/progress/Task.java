// Stand-in for the IDE platform's Task: work run under a progress indicator.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  protected final Project myProject;

  protected Task(Project project, String title) {
    myProject = project;
  }

  public abstract void run(ProgressIndicator indicator);

  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title) {
      super(project, title);
    }
  }

  public abstract static class WithResult<T, E extends Exception> extends Task {
    protected WithResult(Project project, String title, boolean canBeCancelled) {
      super(project, title);
    }

    protected abstract T compute(ProgressIndicator indicator) throws E;

    @Override
    public void run(ProgressIndicator indicator) {
      // Here the result is dropped and errors are wrapped and thrown, while the platform stores
      // both for the caller.
      try {
        compute(indicator);
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }
}
