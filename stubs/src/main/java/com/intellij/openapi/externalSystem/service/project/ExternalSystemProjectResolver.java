// Stand-in for the IDE platform's ExternalSystemProjectResolver: builds the model of a linked project.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.model.settings.ExternalSystemExecutionSettings;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;

public interface ExternalSystemProjectResolver<S extends ExternalSystemExecutionSettings> {
  /**
   * The platform's interface also takes a preview-mode flag here and declares cancelTask.
   */
  DataNode<ProjectData> resolveProjectInfo(ExternalSystemTaskId id, String projectPath, S settings,
                                           ExternalSystemTaskNotificationListener listener);
}
