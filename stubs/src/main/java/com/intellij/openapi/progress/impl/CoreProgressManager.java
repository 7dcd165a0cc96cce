// Stand-in for the IDE platform's CoreProgressManager: runs each task on a pooled thread and tells the application bus.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.ProgressManagerListener;
import com.intellij.openapi.progress.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreProgressManager extends ProgressManager {
  private static final List<ProgressIndicator> indicators = new CopyOnWriteArrayList<>();

  public static List<ProgressIndicator> getCurrentIndicators() {
    return List.copyOf(indicators);
  }

  @Override
  public void run(Task task) {
    // Here every task runs on a pooled thread and its indicator never reports cancellation, unlike
    // the platform's.
    AtomicBoolean running = new AtomicBoolean(true);
    ProgressIndicator indicator = running::get;
    indicators.add(indicator);
    var publisher = ApplicationManager.getApplication().getMessageBus().syncPublisher(ProgressManagerListener.TOPIC);
    publisher.beforeTaskStart(task, indicator);
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        task.run(indicator);
      }
      finally {
        running.set(false);
        indicators.remove(indicator);
        publisher.afterTaskFinished(task);
      }
    });
  }
}
