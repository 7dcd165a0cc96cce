package com.intellij.clion.profiles.frontend

import com.intellij.clion.profiles.getApplicableCLionProfileGroups
import com.intellij.clion.profiles.rpc.CLionProfileGroupDto
import com.intellij.clion.profiles.rpc.CLionProfileGroupDto.Companion.toDto
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.Future

/**
 * The frontend's view of the project's profile groups, passed through DTOs as they would come over RPC.
 */
@Service(Service.Level.PROJECT)
internal class CLionProfilesFrontendService(private val project: Project) {

    /**
     * The groups made from the DTOs last fetched. The same group objects are handed out while the fetched DTOs stay
     * equal, so a local selection shows at once, and a change made by the backend shows at the next call.
     */
    @Volatile
    private var cache: Pair<List<CLionProfileGroupDto>, List<FrontendCachedCLionProfileGroup>>? = null

    fun getApplicableGroups(): List<FrontendCachedCLionProfileGroup> {
        val dtos = getApplicableCLionProfileGroups(project).map { it.toDto(project) }
        cache?.let { if (it.first == dtos) return it.second }
        return dtos.map(::FrontendCachedCLionProfileGroup).also { cache = dtos to it }
    }

    /**
     * Applies the selection to the registered group off the calling thread, then lets the next call fetch again.
     */
    fun selectProfileAsync(groupId: String, profileId: String): Future<*> =
        ApplicationManager.getApplication().executeOnPooledThread {
            getApplicableCLionProfileGroups(project).firstOrNull { it.id == groupId }?.setSelectedProfile(profileId, project)
            cache = null
        }

    companion object {
        fun getInstance(project: Project): CLionProfilesFrontendService = project.service()
    }

}
