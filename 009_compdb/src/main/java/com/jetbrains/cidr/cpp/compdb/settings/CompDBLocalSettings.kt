package com.jetbrains.cidr.cpp.compdb.settings

import com.intellij.openapi.components.service
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemLocalSettings
import com.intellij.openapi.project.Project

/**
 * The user's settings of the project's compilation databases.
 */
class CompDBLocalSettings : AbstractExternalSystemLocalSettings() {
  /**
   * The toolchain imports use; null means the default toolchain.
   */
  @Volatile
  var toolchainName: String? = null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): CompDBLocalSettings = project.service()
  }
}
