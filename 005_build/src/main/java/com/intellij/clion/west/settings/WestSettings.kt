package com.intellij.clion.west.settings

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * How west builds a project; a null build folder means the default one.
 */
data class WestProfile(
  val name: String,
  val board: String? = null,
  val buildDir: String? = null,
  val westExecutable: String? = null,
)

@Service(Service.Level.PROJECT)
class WestSettings {
  var profiles: List<WestProfile> = emptyList()
  var activeProfileName: String? = null
}

/**
 * The profile named active, else the first one; null when the project has no west profile.
 */
fun activeWestProfile(project: Project): WestProfile? {
  val settings = project.service<WestSettings>()
  return settings.profiles.find { it.name == settings.activeProfileName } ?: settings.profiles.firstOrNull()
}
