package com.intellij.clion.profiles.rpc

import com.intellij.clion.profiles.CLionProfileGroup
import com.intellij.clion.profiles.getProfiles
import com.intellij.clion.profiles.rpc.CLionProfileDto.Companion.toDto
import com.intellij.openapi.project.Project
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/**
 * Serializable representation of a [CLionProfileGroup] as seen for one project: its profiles and the selected one.
 */
@ApiStatus.Internal
@Serializable
data class CLionProfileGroupDto(
  val id: String,
  val name: String,
  val configurableId: String?,
  val profiles: List<CLionProfileDto>,
  val selectedProfile: CLionProfileDto?,
) {
  companion object {
    /**
     * The configurable label is not carried across.
     */
    fun CLionProfileGroup.toDto(project: Project): CLionProfileGroupDto =
      CLionProfileGroupDto(id, name, configurableId, getProfiles(project).map { it.toDto() }, getSelectedProfile(project)?.toDto())
  }
}
