package com.intellij.clion.profiles.frontend

import com.intellij.clion.profiles.getApplicableCLionProfileGroups
import com.intellij.clion.profiles.rpc.CLionProfileGroupDto.Companion.toDto
import com.intellij.execution.RunManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import java.util.concurrent.Future

/**
 * The frontend's view of the project's profile groups, passed through DTOs as they would come over RPC.
 */
@Service(Service.Level.PROJECT)
internal class CLionProfilesFrontendService(private val project: Project) {

    /**
     * The groups last fetched, with the registry flag and selected run configuration they were fetched for. The same
     * group objects are handed out until those change or a selection reaches the backend, so a local selection shows
     * at once.
     */
    @Volatile
    private var cache: Pair<Any, List<FrontendCachedCLionProfileGroup>>? = null

    fun getApplicableGroups(): List<FrontendCachedCLionProfileGroup> {
        val key = Registry.get("intellij.clion.profiles.enabled").asBoolean() to
            RunManager.getInstance(project).selectedConfiguration?.configuration
        cache?.let { if (it.first == key) return it.second }
        val groups = getApplicableCLionProfileGroups(project).map { FrontendCachedCLionProfileGroup(it.toDto(project)) }
        cache = key to groups
        return groups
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
