package com.jetbrains.cidr.cpp.compdb.settings

import com.intellij.openapi.externalSystem.settings.ExternalProjectSettings

/**
 * The settings of one linked folder holding a compile_commands.json.
 */
class CompDBProjectSettings : ExternalProjectSettings() {
  companion object {
    /**
     * Fresh settings with no path yet.
     */
    fun default(): CompDBProjectSettings = CompDBProjectSettings()
  }
}
