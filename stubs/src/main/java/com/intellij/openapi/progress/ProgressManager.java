// Stand-in for the IDE platform's ProgressManager.
package com.intellij.openapi.progress;

import com.intellij.openapi.progress.impl.CoreProgressManager;

public abstract class ProgressManager {
  private static final ProgressManager instance = new CoreProgressManager();

  public static ProgressManager getInstance() {
    return instance;
  }

  public abstract void run(Task task);

  /** The stand-in host cancels nothing, so the section simply runs. */
  public void executeNonCancelableSection(Runnable runnable) {
    runnable.run();
  }
}
