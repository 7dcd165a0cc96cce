/*
 * A frontend copy of a profile group, built once from a DTO, that keeps its profiles and its
 * selected id in memory. It treats every run configuration as applicable and always returns the
 * same profiles. A selection updates the local id at once and is passed on to the frontend service
 * asynchronously.
 */
package com.intellij.clion.profiles.frontend

import com.intellij.clion.profiles.CLionProfile
import com.intellij.clion.profiles.CLionProfileGroup
import com.intellij.clion.profiles.rpc.CLionProfileDto.Companion.toProfile
import com.intellij.clion.profiles.rpc.CLionProfileGroupDto
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project

internal class FrontendCachedCLionProfileGroup(dto: CLionProfileGroupDto) : CLionProfileGroup {

    /**
     * A LinkedHashMap keeps the DTO's order; if an id repeats, the later profile replaces the
     * earlier one's value.
     */
    private val profiles = dto.profiles.associateTo(LinkedHashMap()) { it.id to it.toProfile() }

    override val id = dto.id

    override val name = dto.name

    override val configurableId: String? = dto.configurableId

    /**
     * Volatile, because it is written on selection and read by updates on background threads.
     */
    @Volatile
    private var selectedProfileId: String? = dto.selectedProfile?.id

    override fun isApplicable(runConfiguration: RunConfiguration?, project: Project) = true

    override fun getProfiles(runConfiguration: RunConfiguration?, project: Project): List<CLionProfile> = profiles.values.toList()

    /**
     * A null or unknown id gives null, so the combo box then shows the group name.
     */
    override fun getSelectedProfile(project: Project): CLionProfile? = profiles[selectedProfileId]

    override fun setSelectedProfile(profileId: String, project: Project) {
        selectedProfileId = profileId
        CLionProfilesFrontendService.getInstance(project).selectProfileAsync(id, profileId)
    }

}
