/*
 * Keeps a project's resolve configurations in a list stored in the project's user data; register
 * adds to that list and findPreselectedOrAnyConfiguration reads its head.
 */
package com.jetbrains.cidr.lang.workspace

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import org.jetbrains.annotations.TestOnly
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The project's resolve configurations, the preselected one first.
 */
object OCResolveConfigurations {
  private val CONFIGURATIONS = Key.create<MutableList<OCResolveConfiguration>>("OC_RESOLVE_CONFIGURATIONS")

  @JvmStatic
  fun findPreselectedOrAnyConfiguration(project: Project): OCResolveConfiguration? = project.getUserData(CONFIGURATIONS)?.firstOrNull()

  @TestOnly
  @JvmStatic
  fun register(project: Project, configuration: OCResolveConfiguration, preselected: Boolean) {
    val list = project.getUserData(CONFIGURATIONS) ?: CopyOnWriteArrayList<OCResolveConfiguration>().also { project.putUserData(CONFIGURATIONS, it) }
    // A preselected configuration goes to index 0, so it is the one the lookup returns; with
    // nothing registered, the lookup gives null.
    if (preselected) list.add(0, configuration) else list.add(configuration)
  }
}
