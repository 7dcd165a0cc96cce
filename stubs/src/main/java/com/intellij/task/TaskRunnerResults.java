// Stand-in for the IDE platform's TaskRunnerResults: the plain results of a task run.
package com.intellij.task;

public final class TaskRunnerResults {
  public static final ProjectTaskRunner.Result SUCCESS = result("SUCCESS");
  public static final ProjectTaskRunner.Result FAILURE = result("FAILURE");
  public static final ProjectTaskRunner.Result ABORTED = result("ABORTED");

  private static ProjectTaskRunner.Result result(String name) {
    return new ProjectTaskRunner.Result() {
      @Override public String toString() { return name; }
    };
  }
}
