// Stand-in for the IDE platform's ExternalProjectsWatcher: the linked projects that need a reimport.
package com.intellij.openapi.externalSystem.service.project.manage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExternalProjectsWatcher {
  private final Set<String> dirty = ConcurrentHashMap.newKeySet();

  public void markDirty(String projectPath) {
    dirty.add(projectPath);
  }

  public boolean isDirty(String projectPath) {
    return dirty.contains(projectPath);
  }

  /** Called once a project was imported again. */
  public void markClean(String projectPath) {
    dirty.remove(projectPath);
  }
}
