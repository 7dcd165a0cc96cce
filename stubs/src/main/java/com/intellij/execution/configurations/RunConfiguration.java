// Stand-in for the IDE platform's RunConfiguration: a named, editable way to run something in a project.
package com.intellij.execution.configurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

public interface RunConfiguration {
  String getName();

  void setName(String name);

  Project getProject();

  ConfigurationFactory getFactory();

  default ConfigurationType getType() {
    return getFactory().getType();
  }

  SettingsEditor<? extends RunConfiguration> getConfigurationEditor();
}
