// Stand-in for the IDE platform's CachingExternalSystemAutoImportAware: hands each question to the system's own aware.
package com.intellij.openapi.externalSystem.service.project.autoimport;

import com.intellij.openapi.externalSystem.ExternalSystemAutoImportAware;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

public class CachingExternalSystemAutoImportAware implements ExternalSystemAutoImportAware {
  private final ExternalSystemAutoImportAware delegate;

  public CachingExternalSystemAutoImportAware(ExternalSystemAutoImportAware delegate) {
    this.delegate = delegate;
  }

  @Override
  public String getAffectedExternalProjectPath(String changedFileOrDirPath, Project project) {
    // Here each call goes to the delegate, while the platform's class caches the affected project
    // path for each changed path.
    return delegate.getAffectedExternalProjectPath(changedFileOrDirPath, project);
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
