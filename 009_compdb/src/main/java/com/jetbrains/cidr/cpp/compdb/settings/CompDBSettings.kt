/*
 * Project service listing the linked compilation database folders as CompDBProjectSettings, with
 * CompDBSettingsListener as its listener type. getInstance looks it up on the project.
 */
package com.jetbrains.cidr.cpp.compdb.settings

import com.intellij.openapi.components.service
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings
import com.intellij.openapi.project.Project

/**
 * The compilation databases linked to a project.
 */
class CompDBSettings : AbstractExternalSystemSettings<CompDBSettings, CompDBProjectSettings, CompDBSettingsListener>() {
  companion object {
    @JvmStatic
    fun getInstance(project: Project): CompDBSettings = project.service()
  }
}
