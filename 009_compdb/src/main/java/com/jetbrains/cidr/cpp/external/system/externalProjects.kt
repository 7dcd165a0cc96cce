/*
 * Ties an external system's settings to an ExternalWorkspace. Both linking functions change the
 * links through the system's AbstractExternalSystemSettings, then start a refresh whose callback
 * is the workspace's refreshCallback, so the import result lands in that workspace.
 * showBuildToolWindow opens the Build tool window later on the UI thread.
 */
package com.jetbrains.cidr.cpp.external.system

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.externalSystem.importing.ImportSpecBuilder
import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings
import com.intellij.openapi.externalSystem.settings.ExternalProjectSettings
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindowId
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.cidr.cpp.external.system.workspace.ExternalWorkspace

/**
 * The unchecked cast lets linkProject and the lookups take plain ExternalProjectSettings for any
 * system id.
 */
@Suppress("UNCHECKED_CAST")
private fun systemSettings(project: Project, systemId: ProjectSystemId) =
  ExternalSystemApiUtil.getSettings(project, systemId) as AbstractExternalSystemSettings<*, ExternalProjectSettings, *>

private fun importProject(project: Project, systemId: ProjectSystemId, path: String, workspace: ExternalWorkspace) =
  ExternalSystemUtil.refreshProject(path, ImportSpecBuilder(project, systemId).callback(workspace.refreshCallback))

/**
 * Links the settings' folder to the project and imports it into the workspace; a folder linked already is left as is.
 */
@RequiresEdt
fun linkExternalProject(project: Project, systemId: ProjectSystemId, settings: ExternalProjectSettings, workspace: ExternalWorkspace) {
  val systemSettings = systemSettings(project, systemId)
  // Checking first keeps a second link of the same path, and its import, from happening.
  if (systemSettings.getLinkedProjectSettings(settings.externalProjectPath) != null) return
  systemSettings.linkProject(settings)
  importProject(project, systemId, settings.externalProjectPath, workspace)
}

/**
 * Moves the linked project to another folder (a file stands for its folder), forgets its model and imports it there.
 */
@RequiresEdt
fun changeLinkedExternalProjectPath(project: Project, systemId: ProjectSystemId, newProjectPath: VirtualFile, workspace: ExternalWorkspace) {
  val dir = if (newProjectPath.isDirectory) newProjectPath else newProjectPath.parent
  val systemSettings = systemSettings(project, systemId)
  // Only the first linked project is moved; with none linked, nothing happens.
  val settings = systemSettings.linkedProjectsSettings.firstOrNull() ?: return
  // The old path is unlinked before the path field changes, so the entry is found under its old
  // path.
  systemSettings.unlinkExternalProject(settings.externalProjectPath)
  settings.externalProjectPath = dir.path
  systemSettings.linkProject(settings)
  // The workspace is reset so the old folder's model is not kept while the new import runs.
  workspace.reset()
  importProject(project, systemId, dir.path, workspace)
}

fun Project.showBuildToolWindow() {
  // invokeLater lets callers on any thread use this; a project without a Build tool window is
  // skipped.
  ApplicationManager.getApplication().invokeLater {
    ToolWindowManager.getInstance(this).getToolWindow(ToolWindowId.BUILD)?.show()
  }
}
