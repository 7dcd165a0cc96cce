// Stand-in for the IDE platform's ExternalSystemApiUtil: lookups over the registered external systems.
package com.intellij.openapi.externalSystem.util;

import com.intellij.openapi.externalSystem.ExternalSystemManager;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;

public final class ExternalSystemApiUtil {
  /** The folder's name; for a folder inside the root, the root's name and the path below it, joined by ':'. */
  public static String getProjectRepresentationName(String targetProjectPath, String rootProjectPath) {
    Path target = Path.of(targetProjectPath);
    Path root = rootProjectPath == null ? null : Path.of(rootProjectPath);
    if (root == null || target.equals(root) || !target.startsWith(root)) return target.getFileName().toString();
    return root.getFileName() + ":" + String.join(":", root.relativize(target).toString().split("[/\\\\]"));
  }

  public static ExternalSystemManager<?, ?, ?, ?, ?> getManager(ProjectSystemId systemId) {
    for (ExternalSystemManager<?, ?, ?, ?, ?> manager : ExternalSystemManager.EP_NAME.getExtensionList()) {
      if (manager.getSystemId().equals(systemId)) return manager;
    }
    return null;
  }

  public static AbstractExternalSystemSettings<?, ?, ?> getSettings(Project project, ProjectSystemId systemId) {
    return getManager(systemId).getSettingsProvider().fun(project);
  }

  /** The first child of the node with the key, or null. */
  @SuppressWarnings("unchecked")
  public static <T> DataNode<T> find(DataNode<?> node, Key<T> key) {
    for (DataNode<?> child : node.getChildren()) {
      if (child.getKey() == key) return (DataNode<T>)child;
    }
    return null;
  }
}
