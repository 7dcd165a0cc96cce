// Stand-in for the IDE platform's ExternalProjectSettings: the settings of one linked project.
package com.intellij.openapi.externalSystem.settings;

public abstract class ExternalProjectSettings {
  private String externalProjectPath;

  public String getExternalProjectPath() {
    return externalProjectPath;
  }

  public void setExternalProjectPath(String externalProjectPath) {
    this.externalProjectPath = externalProjectPath;
  }
}
