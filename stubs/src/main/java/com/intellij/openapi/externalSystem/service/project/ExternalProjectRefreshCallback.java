// Stand-in for the IDE platform's ExternalProjectRefreshCallback: told how an import ended.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;

public interface ExternalProjectRefreshCallback {
  void onSuccess(DataNode<ProjectData> externalProject);

  default void onFailure(String errorMessage, String errorDetails) {
  }
}
