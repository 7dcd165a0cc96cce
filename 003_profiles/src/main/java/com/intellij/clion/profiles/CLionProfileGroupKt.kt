@file:JvmName("CLionProfileGroupKt")

package com.intellij.clion.profiles

import com.intellij.execution.RunManager
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry

/**
 * Returns all registered profile groups applicable to the given run configuration, or the selected one by default.
 * Empty if the `intellij.clion.profiles.enabled` registry value is disabled.
 */
fun getApplicableCLionProfileGroups(project: Project, runConfiguration: RunConfiguration? = null): List<CLionProfileGroup> {
  // Checked first, so when the feature is off neither the run manager nor any extension is
  // queried.
  if (!Registry.get("intellij.clion.profiles.enabled").asBoolean()) return emptyList()
  // An explicit argument wins; otherwise the selected configuration is used, which may itself be
  // null, so isApplicable must accept null.
  val rc = runConfiguration ?: project.selectedRunConfiguration()
  // Result keeps the extension list's order.
  return CLionProfileGroup.EP.extensionList.filter { it.isApplicable(rc, project) }
}

private fun Project.selectedRunConfiguration(): RunConfiguration? =
  RunManager.getInstance(this).selectedConfiguration?.configuration

/**
 * Returns all profiles of this group available for the currently selected run configuration.
 */
fun CLionProfileGroup.getProfiles(project: Project): List<CLionProfile> =
  getProfiles(project.selectedRunConfiguration(), project)
