// Stand-in for the IDE platform's ExternalSystemUtil: imports a linked project, here synchronously.
package com.intellij.openapi.externalSystem.util;

import com.intellij.openapi.externalSystem.ExternalSystemManager;
import com.intellij.openapi.externalSystem.importing.ImportSpecBuilder;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.model.settings.ExternalSystemExecutionSettings;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationEvent;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType;
import com.intellij.openapi.externalSystem.service.project.ExternalSystemProjectResolver;
import com.intellij.openapi.externalSystem.service.project.manage.ExternalProjectsManager;
import com.intellij.openapi.util.Pair;

import java.util.List;

public final class ExternalSystemUtil {
  /**
   * Runs the system's project resolver on the path and tells the registered task listeners (start, status,
   * success or failure, end); the spec's callback gets the result.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void refreshProject(String externalProjectPath, ImportSpecBuilder spec) {
    ExternalSystemManager manager = ExternalSystemApiUtil.getManager(spec.getSystemId());
    ExternalSystemTaskId id = ExternalSystemTaskId.create(spec.getSystemId(), ExternalSystemTaskType.RESOLVE_PROJECT, spec.getProject());
    List<ExternalSystemTaskNotificationListener> listeners = ExternalSystemTaskNotificationListener.EP_NAME.getExtensionList();
    listeners.forEach(l -> l.onStart(externalProjectPath, id));
    try {
      ExternalSystemProjectResolver resolver = (ExternalSystemProjectResolver)manager.getProjectResolverClass().getDeclaredConstructor().newInstance();
      ExternalSystemExecutionSettings settings = (ExternalSystemExecutionSettings)manager.getExecutionSettingsProvider().fun(Pair.create(spec.getProject(), externalProjectPath));
      DataNode<ProjectData> result = resolver.resolveProjectInfo(id, externalProjectPath, settings, new ExternalSystemTaskNotificationListener() {
        @Override
        public void onStatusChange(ExternalSystemTaskNotificationEvent event) {
          listeners.forEach(l -> l.onStatusChange(event));
        }
      });
      ExternalProjectsManager.getInstance(spec.getProject()).getExternalProjectsWatcher().markClean(externalProjectPath);
      listeners.forEach(l -> l.onSuccess(externalProjectPath, id));
      if (spec.getCallback() != null) spec.getCallback().onSuccess(result);
    }
    catch (Exception e) {
      // Failures go only to the listeners here, while the platform also reports them to the
      // callback's onFailure.
      listeners.forEach(l -> l.onFailure(externalProjectPath, id, e));
    }
    finally {
      listeners.forEach(l -> l.onEnd(externalProjectPath, id));
    }
  }
}
