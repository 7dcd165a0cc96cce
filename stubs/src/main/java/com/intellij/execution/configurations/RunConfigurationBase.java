// Stand-in for the IDE platform's RunConfigurationBase: a run configuration's project, factory and name.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

/**
 * Keeps only project, factory and name, unlike the platform's class, which also holds user data.
 */
public abstract class RunConfigurationBase<T> implements RunConfiguration {
  private final Project project;
  private final ConfigurationFactory factory;
  private String name;

  protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    this.project = project;
    this.factory = factory;
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public ConfigurationFactory getFactory() {
    return factory;
  }
}
