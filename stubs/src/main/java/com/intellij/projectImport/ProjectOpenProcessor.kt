// Stand-in for the IDE platform's ProjectOpenProcessor: opens a file or folder of some kind as a project.
package com.intellij.projectImport

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

abstract class ProjectOpenProcessor {
  abstract fun getName(): String

  open fun getIcon(): Icon? = null

  abstract fun canOpenProject(file: VirtualFile): Boolean

  abstract suspend fun openProjectAsync(virtualFile: VirtualFile, projectOpenOptions: ProjectOpenOptions): Project?

  class ProjectOpenOptions(val projectToClose: Project?, val forceOpenInNewFrame: Boolean)

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<ProjectOpenProcessor>("com.intellij.projectOpenProcessor")
  }
}
