// Stand-in for the IDE platform's AbstractExternalSystemSettings: a project's linked projects of one system.
package com.intellij.openapi.externalSystem.settings;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public abstract class AbstractExternalSystemSettings<
  SS extends AbstractExternalSystemSettings<SS, PS, L>, PS extends ExternalProjectSettings, L extends ExternalSystemSettingsListener<PS>> {
  private final Map<String, PS> linkedProjectsSettings = new ConcurrentSkipListMap<>();

  public Collection<PS> getLinkedProjectsSettings() {
    return List.copyOf(linkedProjectsSettings.values());
  }

  public PS getLinkedProjectSettings(String linkedProjectPath) {
    return linkedProjectsSettings.get(linkedProjectPath);
  }

  /**
   * Here linking and unlinking notify no listeners, while the platform's settings tell them of
   * each change.
   */
  public void linkProject(PS settings) {
    if (linkedProjectsSettings.putIfAbsent(settings.getExternalProjectPath(), settings) != null) {
      throw new IllegalArgumentException("Already linked: " + settings.getExternalProjectPath());
    }
  }

  public boolean unlinkExternalProject(String linkedProjectPath) {
    return linkedProjectsSettings.remove(linkedProjectPath) != null;
  }
}
