// Stand-in for the IDE platform's ProjectTaskRunner: runs the project tasks it can (extension point com.intellij.projectTaskRunner).
package com.intellij.task;

import com.intellij.openapi.project.Project;
import org.jetbrains.concurrency.Promise;

public abstract class ProjectTaskRunner {
  public abstract boolean canRun(ProjectTask projectTask);

  public boolean canRun(Project project, ProjectTask projectTask) {
    return canRun(projectTask);
  }

  public abstract Promise<Result> run(Project project, ProjectTaskContext context, ProjectTask... tasks);

  public interface Result {
  }
}
