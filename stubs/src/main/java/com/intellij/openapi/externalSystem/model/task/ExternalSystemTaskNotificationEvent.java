// Stand-in for the IDE platform's ExternalSystemTaskNotificationEvent: news of a running task.
package com.intellij.openapi.externalSystem.model.task;

public class ExternalSystemTaskNotificationEvent {
  private final ExternalSystemTaskId id;

  public ExternalSystemTaskNotificationEvent(ExternalSystemTaskId id) {
    this.id = id;
  }

  public ExternalSystemTaskId getId() {
    return id;
  }
}
