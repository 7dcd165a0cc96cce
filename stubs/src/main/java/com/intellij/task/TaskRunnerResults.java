// Stand-in for the IDE platform's TaskRunnerResults: the plain results of a task run.
package com.intellij.task;

public final class TaskRunnerResults {
  public static final ProjectTaskRunner.Result SUCCESS = result(false, false, "SUCCESS");
  public static final ProjectTaskRunner.Result FAILURE = result(false, true, "FAILURE");
  public static final ProjectTaskRunner.Result ABORTED = result(true, false, "ABORTED");

  private static ProjectTaskRunner.Result result(boolean aborted, boolean errors, String name) {
    return new ProjectTaskRunner.Result() {
      @Override public boolean isAborted() { return aborted; }
      @Override public boolean hasErrors() { return errors; }
      @Override public String toString() { return name; }
    };
  }
}
