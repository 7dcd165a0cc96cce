// Stand-in for the IDE platform's ProjectTaskManager: "Build Project" hands the build to the first runner that can run it.
package com.intellij.task;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

public final class ProjectTaskManager {
  private static final ExtensionPointName<ProjectTaskRunner> RUNNERS = new ExtensionPointName<>("com.intellij.projectTaskRunner");
  private final Project project;

  private ProjectTaskManager(Project project) {
    this.project = project;
  }

  public static ProjectTaskManager getInstance(Project project) {
    return new ProjectTaskManager(project);
  }

  /** Builds the project with the first runner that can; ABORTED when none can. */
  public Promise<ProjectTaskRunner.Result> buildAllModules() {
    ModuleBuildTask task = new ModuleBuildTask() { };
    for (ProjectTaskRunner runner : RUNNERS.getExtensionList()) {
      if (runner.canRun(project, task)) return runner.run(project, new ProjectTaskContext(), task);
    }
    AsyncPromise<ProjectTaskRunner.Result> result = new AsyncPromise<>();
    result.setResult(TaskRunnerResults.ABORTED);
    return result;
  }
}
