// Stand-in for the IDE platform's ExternalProjectRefreshCallback: given the imported project.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;

public interface ExternalProjectRefreshCallback {
  void onSuccess(DataNode<ProjectData> externalProject);
}
