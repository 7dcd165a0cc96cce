package com.jetbrains.cidr;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the project file of a kind (by its names) and opens projects in the folder that holds it; a new project gets
 * its open data under the key.
 */
public class ProjectOpenFileHelper<T> {
  private final @NotNull List<String> mySupportedFileNames;
  private final @NotNull Key<T> myDataKey;

  public ProjectOpenFileHelper(@NotNull List<String> supportedFileNames, @NotNull Key<T> dataKey) {
    mySupportedFileNames = supportedFileNames;
    myDataKey = dataKey;
  }

  /**
   * The file itself if its name is supported; for a folder, its first file with a supported name.
   */
  public @Nullable VirtualFile findSupportedSubFile(@NotNull VirtualFile file) {
    if (!file.isDirectory()) return mySupportedFileNames.contains(file.getName()) ? file : null;
    for (String name : mySupportedFileNames) {
      VirtualFile child = file.findChild(name);
      if (child != null && !child.isDirectory()) return child;
    }
    return null;
  }

  /**
   * The open project in the file's folder, or null.
   */
  public @Nullable Project openExistingProjectInDirectory(@NotNull VirtualFile file, @Nullable Project projectToClose,
                                                          boolean forceOpenInNewFrame) {
    Path dir = Path.of(file.getParent().getPath());
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      if (Path.of(project.getBasePath()).equals(dir)) return project;
    }
    return null;
  }

  /**
   * Opens a new project in the file's folder, with the data stored before its startup activities run. Unless a new
   * frame is forced, it takes the place of the project to close.
   */
  public @Nullable Project openProject(@NotNull VirtualFile file, @Nullable Project projectToClose,
                                       boolean forceOpenInNewFrame, @NotNull T data) {
    if (projectToClose != null && !forceOpenInNewFrame) Disposer.dispose(projectToClose);
    return ProjectManager.getInstance().openProject(Path.of(file.getParent().getPath()),
                                                    project -> project.putUserData(myDataKey, data));
  }
}
