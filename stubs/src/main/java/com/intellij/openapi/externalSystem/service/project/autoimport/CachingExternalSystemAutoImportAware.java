// Stand-in for the IDE platform's CachingExternalSystemAutoImportAware: remembers each project's affected paths.
package com.intellij.openapi.externalSystem.service.project.autoimport;

import com.intellij.openapi.externalSystem.ExternalSystemAutoImportAware;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class CachingExternalSystemAutoImportAware implements ExternalSystemAutoImportAware {
  private final ExternalSystemAutoImportAware delegate;
  private final Map<Project, Map<String, String>> cache = Collections.synchronizedMap(new WeakHashMap<>());

  public CachingExternalSystemAutoImportAware(ExternalSystemAutoImportAware delegate) {
    this.delegate = delegate;
  }

  /** A found project path is kept per project; a miss is asked again, as the file may be linked later. */
  @Override
  public String getAffectedExternalProjectPath(String changedFileOrDirPath, Project project) {
    Map<String, String> paths = cache.computeIfAbsent(project, p -> new ConcurrentHashMap<>());
    String result = paths.get(changedFileOrDirPath);
    if (result == null) {
      result = delegate.getAffectedExternalProjectPath(changedFileOrDirPath, project);
      if (result != null) paths.put(changedFileOrDirPath, result);
    }
    return result;
  }

  @Override
  public List<File> getAffectedExternalProjectFiles(String projectPath, Project project) {
    return delegate.getAffectedExternalProjectFiles(projectPath, project);
  }

  @Override
  public List<Path> getAffectedExternalProjectFilePaths(String projectPath, Project project) {
    return delegate.getAffectedExternalProjectFilePaths(projectPath, project);
  }
}
