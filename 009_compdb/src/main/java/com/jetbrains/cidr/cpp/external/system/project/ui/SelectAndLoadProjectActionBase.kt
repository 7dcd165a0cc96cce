package com.jetbrains.cidr.cpp.external.system.project.ui

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Lets the user choose a build file, starting at the root, and links its folder; a chosen folder holding a build file
 * is linked itself.
 */
abstract class SelectAndLoadProjectActionBase(private val rootDirectory: VirtualFile, text: String) : AnAction(text) {
  abstract fun isBuildFile(file: VirtualFile): Boolean

  abstract fun linkProject(project: Project, rootDirectory: VirtualFile)

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val descriptor = object : FileChooserDescriptor(true, true, false, false, false, false) {
      @Deprecated("Deprecated in Java")
      override fun isFileSelectable(file: VirtualFile?) = super.isFileSelectable(file) &&
        if (file!!.isDirectory) file.children.any { isBuildFile(it) } else isBuildFile(file)
    }
    val chosen = FileChooser.chooseFile(descriptor, project, rootDirectory) ?: return
    linkProject(project, if (chosen.isDirectory) chosen else chosen.parent)
  }
}
