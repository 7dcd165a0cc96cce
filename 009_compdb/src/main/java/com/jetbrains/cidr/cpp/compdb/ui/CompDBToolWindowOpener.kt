/*
 * Opens the build tool window when a resolve of a compilation-database project fails, at most once
 * per resolve. A per-project boolean kept in user data is set by onStart and onEnd, and is checked
 * and cleared by onStatusChange when a failure finish event arrives. All three methods ignore
 * tasks other than RESOLVE_PROJECT for ID.
 */
package com.jetbrains.cidr.cpp.compdb.ui

import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationEvent
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemFinishEvent
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemTaskExecutionEvent
import com.intellij.openapi.externalSystem.model.task.event.FailureResult
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.KeyWithDefaultValue
import com.intellij.openapi.util.UserDataHolderEx
import com.jetbrains.cidr.cpp.compdb.ID
import com.jetbrains.cidr.cpp.external.system.showBuildToolWindow

/**
 * Project-level flag that defaults to false, so no window is shown until a resolve start has set
 * it.
 */
private val COMPDB_SHOW_BUILD_TOOL_WINDOW = KeyWithDefaultValue.create("COMPDB_SHOW_BUILD_TOOL_WINDOW", false)

/**
 * Locks on the project so the read and the write happen as one step across listener calls. It
 * writes only when the value differs, using put when nothing is stored and compare-and-replace
 * otherwise.
 */
private fun setShouldShowToolWindow(project: Project, show: Boolean) = synchronized(project) {
  project.getUserData(COMPDB_SHOW_BUILD_TOOL_WINDOW).let { oldV ->
    if (oldV == null) {
      project.putUserData(COMPDB_SHOW_BUILD_TOOL_WINDOW, show)
    }
    else if (oldV != show) {
      (project as UserDataHolderEx).replace(COMPDB_SHOW_BUILD_TOOL_WINDOW, oldV, show)
    }
  }
}

/**
 * Compares with true, so a missing value counts as false.
 */
private fun shouldShowToolWindow(project: Project): Boolean =
  project.getUserData(COMPDB_SHOW_BUILD_TOOL_WINDOW) == true

private fun applicableTaskId(taskId: ExternalSystemTaskId) = ID == taskId.projectSystemId &&
                                                             taskId.type == ExternalSystemTaskType.RESOLVE_PROJECT

class CompDBToolWindowOpener : ExternalSystemTaskNotificationListener {
  override fun onStart(projectPath: String, taskId: ExternalSystemTaskId) {
    if (!applicableTaskId(taskId)) return
    taskId.findProject()?.let { project ->
      setShouldShowToolWindow(project, true)
    }
  }

  override fun onStatusChange(event: ExternalSystemTaskNotificationEvent) {
    // Only execution events carry the progress event that is checked next.
    if (!applicableTaskId(event.id) || event !is ExternalSystemTaskExecutionEvent) return

    val finishEvent = event.progressEvent
    if (finishEvent !is ExternalSystemFinishEvent) return
    if (finishEvent.operationResult !is FailureResult) return

    // Show the build tool window only once per failed resolve
    event.id.findProject()?.let { project ->
      if (shouldShowToolWindow(project)) {
        // Cleared before showing, so a second failure event in the same resolve finds false and
        // does not reopen the window.
        setShouldShowToolWindow(project, false)
        project.showBuildToolWindow()
      }
    }
  }

  /**
   * Sets the flag again after the task ends, so the next resolve can show the window.
   */
  override fun onEnd(projectPath: String, taskId: ExternalSystemTaskId) {
    if (!applicableTaskId(taskId)) return
    taskId.findProject()?.let { project ->
      setShouldShowToolWindow(project, true)
    }
  }
}
