// Stand-in for the IDE platform's ProgressManager.
package com.intellij.openapi.progress;

import com.intellij.openapi.progress.impl.CoreProgressManager;

public abstract class ProgressManager {
  private static final ProgressManager instance = new CoreProgressManager();
  private static final ThreadLocal<ProgressIndicator> current = new ThreadLocal<>();

  public static ProgressManager getInstance() {
    return instance;
  }

  public abstract void run(Task task);

  /** Runs the task on this thread under a new indicator. */
  public <T, E extends Exception> T run(Task.WithResult<T, E> task) throws E {
    ProgressIndicator outer = current.get();
    current.set(new EmptyProgressIndicator());
    try {
      return task.compute(current.get());
    }
    finally {
      current.set(outer);
    }
  }

  /** Throws when the task running on this thread was cancelled. */
  public static void checkCanceled() {
    ProgressIndicator indicator = current.get();
    if (indicator != null && indicator.isCanceled()) throw new ProcessCanceledException();
  }

  /** The indicator of the task running on this thread, or null. */
  public ProgressIndicator getProgressIndicator() {
    return current.get();
  }

  /** The stand-in host cancels nothing, so the section simply runs. */
  public void executeNonCancelableSection(Runnable runnable) {
    runnable.run();
  }
}
