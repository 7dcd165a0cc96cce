// Stand-in for the IDE platform's ProgressIndicator of a running task.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  boolean isRunning();

  default boolean isCanceled() {
    return false;
  }
}
