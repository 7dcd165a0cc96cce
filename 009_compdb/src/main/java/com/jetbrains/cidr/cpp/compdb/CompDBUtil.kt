/*
 * Helpers for finding, refreshing and linking compile_commands.json projects. Every lookup starts
 * from the linked project settings held in CompDBSettings, and each stored external project path
 * is treated as a directory that should contain compile_commands.json. Linking and relinking must
 * run on the EDT and go through the shared external-system helpers with this plugin's ID and
 * workspace.
 */
package com.jetbrains.cidr.cpp.compdb

import com.intellij.openapi.externalSystem.service.project.manage.ExternalProjectsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.cidr.cpp.compdb.settings.CompDBProjectSettings
import com.jetbrains.cidr.cpp.compdb.settings.CompDBSettings
import com.jetbrains.cidr.cpp.external.system.linkExternalProject
import com.jetbrains.cidr.cpp.external.system.changeLinkedExternalProjectPath
import java.io.File

object CompDBUtil {
  /**
   * The match is case-insensitive, so COMPILE_COMMANDS.JSON also counts; null and directories are
   * rejected.
   */
  fun isCompDBFile(file: VirtualFile?) =
    file != null && !file.isDirectory && StringUtil.equalsIgnoreCase(file.name, "compile_commands.json")

  fun isCompDBProject(project: Project): Boolean = linkedProjectSettings(project).isNotEmpty()

  fun linkedProjectSettings(project: Project): Collection<CompDBProjectSettings> {
    return CompDBSettings.getInstance(project).linkedProjectsSettings
  }

  /**
   * Settings without a path, or whose database file VFS cannot find, are dropped. Because refresh
   * is false, a file not yet known to VFS is not found.
   */
  private fun findDatabaseFiles(project: Project): List<VirtualFile> =
    linkedProjectSettings(project).mapNotNull { it.externalProjectPath }
      .mapNotNull { projectPath ->
        VfsUtil.findFileByIoFile(File(projectPath, "compile_commands.json"), false)
      }

  /**
   * With several linked projects, returns the one from the first linked project that has a
   * database file; returns null when none is found.
   */
  fun findDatabaseFile(project: Project): VirtualFile? =
    findDatabaseFiles(project).firstOrNull()

  fun markProjectDirty(project: Project, projectPath: String) {
    ExternalProjectsManager.getInstance(project).externalProjectsWatcher.markDirty(projectPath)
  }

  /**
   * Marks every linked project for re-import by the external projects watcher, one call per
   * settings entry.
   */
  fun markAllCompDBProjectsDirty(project: Project) {
    for (settings in linkedProjectSettings(project)) {
      ExternalProjectsManager.getInstance(project).externalProjectsWatcher.markDirty(settings.externalProjectPath)
    }
  }

  @RequiresEdt
  fun linkCompDBProject(project: Project, projectPath: VirtualFile) {
    // Starts from default settings and only sets the path before linking under ID.
    val settings = CompDBProjectSettings.default()
    settings.externalProjectPath = projectPath.path
    linkExternalProject(project, ID, settings, CompDBWorkspace.getInstance(project))
  }

  @RequiresEdt
  fun changeLinkedProjectPath(project: Project, newProjectPath: VirtualFile) {
    changeLinkedExternalProjectPath(project, ID, newProjectPath, CompDBWorkspace.getInstance(project))
  }
}
