// Stand-in for the IDE platform's EmptyProgressIndicator: an indicator that shows nothing and can be cancelled.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean canceled;

  public void cancel() {
    canceled = true;
  }

  @Override
  public boolean isRunning() {
    return !canceled;
  }

  @Override
  public boolean isCanceled() {
    return canceled;
  }
}
