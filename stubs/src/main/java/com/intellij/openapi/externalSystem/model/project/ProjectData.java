// Stand-in for the IDE platform's ProjectData: the root of an imported project.
package com.intellij.openapi.externalSystem.model.project;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;

public class ProjectData extends AbstractExternalEntityData {
  private final String externalName;
  private final String ideProjectFileDirectoryPath;
  private final String linkedExternalProjectPath;

  public ProjectData(ProjectSystemId owner, String externalName, String ideProjectFileDirectoryPath, String linkedExternalProjectPath) {
    super(owner);
    this.externalName = externalName;
    this.ideProjectFileDirectoryPath = ideProjectFileDirectoryPath;
    this.linkedExternalProjectPath = linkedExternalProjectPath;
  }

  public String getExternalName() {
    return externalName;
  }

  public String getIdeProjectFileDirectoryPath() {
    return ideProjectFileDirectoryPath;
  }

  public String getLinkedExternalProjectPath() {
    return linkedExternalProjectPath;
  }
}
