package com.intellij.clion.profiles

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.ApiStatus

/**
 * Extension point for registering a CLion profile group.
 */
@ApiStatus.OverrideOnly
interface CLionProfileGroup {
  /**
   * Identifier of the group.
   */
  val id: String

  /**
   * Human-readable name of the group.
   */
  val name: String

  /**
   * Id of the configurable that edits this group, or `null` if there is none.
   */
  val configurableId: String?

  /**
   * Label of the group's configurable. Defaults to [name].
   */
  val configurableLabel: String get() = name

  /**
   * Returns all profiles available for this group under the given run configuration.
   *
   * @param runConfiguration the run configuration to query for, or `null` when none is given.
   * @param project the project the group is being queried for.
   */
  fun getProfiles(runConfiguration: RunConfiguration?, project: Project): List<CLionProfile>

  /**
   * Returns the currently selected profile for the given project, or `null` if none is selected.
   */
  fun getSelectedProfile(project: Project): CLionProfile?

  /**
   * Selects the profile with the given [profileId] for this group.
   */
  fun setSelectedProfile(profileId: String, project: Project)

  /**
   * Returns `true` if this group applies to the given project and run configuration, `false` otherwise.
   */
  fun isApplicable(runConfiguration: RunConfiguration?, project: Project): Boolean

  companion object {
    /**
     * Internal, so code outside this module reaches groups through
     * getApplicableCLionProfileGroups, which applies the registry switch and the isApplicable
     * filter.
     */
    internal val EP: ExtensionPointName<CLionProfileGroup> =
      ExtensionPointName("com.intellij.clion.profileGroup")
  }
}
