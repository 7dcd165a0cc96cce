// Stand-in for the IDE platform's ExternalSystemManager: what an external build system plugs into the IDE.
package com.intellij.openapi.externalSystem;

import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.settings.ExternalSystemExecutionSettings;
import com.intellij.openapi.externalSystem.service.project.ExternalSystemProjectResolver;
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemLocalSettings;
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings;
import com.intellij.openapi.externalSystem.settings.ExternalProjectSettings;
import com.intellij.openapi.externalSystem.settings.ExternalSystemSettingsListener;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.util.Function;

/**
 * Declares fewer methods than the platform's interface; for one, there is no getter for the task
 * manager class.
 */
public interface ExternalSystemManager<
  ProjectSettings extends ExternalProjectSettings,
  SettingsListener extends ExternalSystemSettingsListener<ProjectSettings>,
  Settings extends AbstractExternalSystemSettings<Settings, ProjectSettings, SettingsListener>,
  LocalSettings extends AbstractExternalSystemLocalSettings,
  ExecutionSettings extends ExternalSystemExecutionSettings> {
  ExtensionPointName<ExternalSystemManager<?, ?, ?, ?, ?>> EP_NAME = new ExtensionPointName<>("com.intellij.externalSystemManager");

  void enhanceRemoteProcessing(SimpleJavaParameters parameters);

  ProjectSystemId getSystemId();

  Function<Project, Settings> getSettingsProvider();

  Function<Project, LocalSettings> getLocalSettingsProvider();

  Function<Pair<Project, String>, ExecutionSettings> getExecutionSettingsProvider();

  Class<? extends ExternalSystemProjectResolver<ExecutionSettings>> getProjectResolverClass();

  FileChooserDescriptor getExternalProjectDescriptor();
}
