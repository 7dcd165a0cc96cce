// Stand-in for the IDE platform's ExternalSystemAutoImportAware: which linked project a changed file belongs to.
package com.intellij.openapi.externalSystem;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

public interface ExternalSystemAutoImportAware {
  String getAffectedExternalProjectPath(String changedFileOrDirPath, Project project);

  List<File> getAffectedExternalProjectFiles(String projectPath, Project project);

  List<Path> getAffectedExternalProjectFilePaths(String projectPath, Project project);
}
