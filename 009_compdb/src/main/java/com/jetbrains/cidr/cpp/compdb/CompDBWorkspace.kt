package com.jetbrains.cidr.cpp.compdb

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.external.system.workspace.ExternalWorkspace

/**
 * The model of the project's last successful compilation database import.
 */
class CompDBWorkspace : ExternalWorkspace() {
  companion object {
    @JvmStatic
    fun getInstance(project: Project): CompDBWorkspace = project.service()
  }
}
