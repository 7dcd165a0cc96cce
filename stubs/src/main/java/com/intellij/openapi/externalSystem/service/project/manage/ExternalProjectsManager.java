// Stand-in for the IDE platform's ExternalProjectsManager: a project's external-system state.
package com.intellij.openapi.externalSystem.service.project.manage;

import com.intellij.openapi.project.Project;

public class ExternalProjectsManager {
  private final ExternalProjectsWatcher watcher = new ExternalProjectsWatcher();

  public static ExternalProjectsManager getInstance(Project project) {
    return project.getService(ExternalProjectsManager.class);
  }

  public ExternalProjectsWatcher getExternalProjectsWatcher() {
    return watcher;
  }
}
