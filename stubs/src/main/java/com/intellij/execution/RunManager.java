// Stand-in for the IDE platform's RunManager: the project's selected run configuration.
package com.intellij.execution;

import com.intellij.openapi.project.Project;

public class RunManager {
  private volatile RunnerAndConfigurationSettings selectedConfiguration;

  public static RunManager getInstance(Project project) {
    return project.getService(RunManager.class);
  }

  public RunnerAndConfigurationSettings getSelectedConfiguration() {
    return selectedConfiguration;
  }

  public void setSelectedConfiguration(RunnerAndConfigurationSettings configuration) {
    // Only stores the value; unlike the platform, it sends no selection event to run manager
    // listeners.
    selectedConfiguration = configuration;
  }
}
