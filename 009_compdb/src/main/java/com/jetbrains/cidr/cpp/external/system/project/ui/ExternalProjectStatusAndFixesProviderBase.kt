package com.jetbrains.cidr.cpp.external.system.project.ui

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Offers the fixes for a project that an external system has not loaded: load a build file found at the root, or
 * select one.
 */
abstract class ExternalProjectStatusAndFixesProviderBase {
  abstract fun isBuildFile(file: VirtualFile): Boolean

  abstract fun createLoadAction(project: Project, buildFile: VirtualFile): AnAction

  abstract fun createSelectAndLoadAction(project: Project, rootDirectory: VirtualFile): AnAction

  /**
   * A load action for each build file directly in the root, then the select-and-load action.
   */
  fun getFixes(project: Project, rootDirectory: VirtualFile): List<AnAction> =
    rootDirectory.children.filter { isBuildFile(it) }.map { createLoadAction(project, it) } +
    createSelectAndLoadAction(project, rootDirectory)

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<ExternalProjectStatusAndFixesProviderBase>("com.intellij.clion.projectStatusFixesProvider")
  }
}
