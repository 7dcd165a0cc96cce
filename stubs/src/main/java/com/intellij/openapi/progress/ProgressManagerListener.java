// Stand-in for the IDE platform's ProgressManagerListener: told on the application bus when tasks start and finish.
package com.intellij.openapi.progress;

import com.intellij.util.messages.Topic;

public interface ProgressManagerListener {
  Topic<ProgressManagerListener> TOPIC = new Topic<>("progress", ProgressManagerListener.class);

  default void beforeTaskStart(Task task, ProgressIndicator indicator) {
  }

  default void afterTaskFinished(Task task) {
  }
}
