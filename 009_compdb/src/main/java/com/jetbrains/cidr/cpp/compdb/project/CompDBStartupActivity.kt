package com.jetbrains.cidr.cpp.compdb.project

import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.compdb.CompDBUtil
import com.jetbrains.cidr.cpp.compdb.CompDBWorkspace
import com.jetbrains.cidr.cpp.compdb.settings.CompDBExecutionSettings
import com.jetbrains.cidr.cpp.compdb.settings.CompDBLocalSettings

object CompDBStartupActivity {
  /**
   * Linked databases that were never imported, or were imported with another toolchain, are marked for a reimport.
   */
  fun runActivity(project: Project) {
    if (!CompDBUtil.isCompDBProject(project)) return
    val state = CompDBWorkspace.getInstance(project).data(CompDBStateData.COMPDB_STATE_DATA_KEY)
    val toolchain = CompDBExecutionSettings(CompDBLocalSettings.getInstance(project).toolchainName).toolsetDescription
    if (state?.toolsetDescription != toolchain) {
      CompDBUtil.markAllCompDBProjectsDirty(project)
    }
  }
}
