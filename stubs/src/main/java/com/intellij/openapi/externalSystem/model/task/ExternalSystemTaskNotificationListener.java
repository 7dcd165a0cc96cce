// Stand-in for the IDE platform's ExternalSystemTaskNotificationListener: hears of external-system tasks.
package com.intellij.openapi.externalSystem.model.task;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Lacks the task-output and before-cancel callbacks of the platform's listener.
 */
public interface ExternalSystemTaskNotificationListener {
  ExtensionPointName<ExternalSystemTaskNotificationListener> EP_NAME =
    new ExtensionPointName<>("com.intellij.externalSystemTaskNotificationListener");

  default void onStart(String projectPath, ExternalSystemTaskId id) {
  }

  default void onStatusChange(ExternalSystemTaskNotificationEvent event) {
  }

  default void onSuccess(String projectPath, ExternalSystemTaskId id) {
  }

  default void onFailure(String projectPath, ExternalSystemTaskId id, Exception exception) {
  }

  default void onCancel(String projectPath, ExternalSystemTaskId id) {
  }

  default void onEnd(String projectPath, ExternalSystemTaskId id) {
  }
}
