// Stand-in for the IDE platform's ProjectKeys: keys of the common data nodes.
package com.intellij.openapi.externalSystem.model;

import com.intellij.openapi.externalSystem.model.project.ProjectData;

public final class ProjectKeys {
  public static final Key<ProjectData> PROJECT = Key.create(ProjectData.class, 50);
}
