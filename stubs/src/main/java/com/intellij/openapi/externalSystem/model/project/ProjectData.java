// Stand-in for the IDE platform's ProjectData: the root of an imported project.
package com.intellij.openapi.externalSystem.model.project;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;

public class ProjectData extends AbstractExternalEntityData {
  public ProjectData(ProjectSystemId owner, String externalName, String ideProjectFileDirectoryPath, String linkedExternalProjectPath) {
    super(owner);
  }
}
