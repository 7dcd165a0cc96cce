// Stand-in for the IDE platform's ImportSpecBuilder: what an import of a linked project is for.
package com.intellij.openapi.externalSystem.importing;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.service.project.ExternalProjectRefreshCallback;
import com.intellij.openapi.project.Project;

/**
 * Keeps only project, system and callback; the platform's builder also has progress options and a
 * build step.
 */
public class ImportSpecBuilder {
  private final Project project;
  private final ProjectSystemId systemId;
  private ExternalProjectRefreshCallback callback;

  public ImportSpecBuilder(Project project, ProjectSystemId systemId) {
    this.project = project;
    this.systemId = systemId;
  }

  public ImportSpecBuilder callback(ExternalProjectRefreshCallback callback) {
    this.callback = callback;
    return this;
  }

  public Project getProject() {
    return project;
  }

  public ProjectSystemId getSystemId() {
    return systemId;
  }

  public ExternalProjectRefreshCallback getCallback() {
    return callback;
  }
}
