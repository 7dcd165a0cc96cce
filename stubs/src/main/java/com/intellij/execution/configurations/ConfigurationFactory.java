// Stand-in for the IDE platform's ConfigurationFactory: creates run configurations of its type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
  private final ConfigurationType type;

  protected ConfigurationFactory(ConfigurationType type) {
    this.type = type;
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);

  public ConfigurationType getType() {
    return type;
  }
}
