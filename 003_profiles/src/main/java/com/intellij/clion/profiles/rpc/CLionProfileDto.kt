package com.intellij.clion.profiles.rpc

import com.intellij.clion.profiles.CLionProfile
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/**
 * Serializable representation of a [CLionProfile], carrying its [id] and [name].
 */
@ApiStatus.Internal
@Serializable
data class CLionProfileDto(
  val id: String,
  val name: String,
) {
  /**
   * Extensions in a companion need an explicit import, or a CLionProfileDto scope, for callers to
   * use them.
   */
  companion object {
    /**
     * Only id and name are carried across.
     */
    fun CLionProfile.toDto(): CLionProfileDto = CLionProfileDto(id, name)
    fun CLionProfileDto.toProfile(): CLionProfile = CLionProfile(id, name)
  }
}
