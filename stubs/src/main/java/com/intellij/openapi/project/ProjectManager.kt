// Stand-in for the IDE platform's ProjectManager: opens projects on folders and knows the open ones.
package com.intellij.openapi.project

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.startup.ProjectActivity
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

class ProjectManager {
  private val projects = CopyOnWriteArrayList<Project>()

  /** The opened projects not yet closed (disposed). */
  val openProjects: List<Project> get() = projects.filter { !it.isDisposed }

  /** Opens a project on a folder: [beforeOpen] sees it first, then the registered startup activities run. */
  fun openProject(dir: Path, beforeOpen: Consumer<Project>): Project {
    val project = Project(dir.toAbsolutePath())
    beforeOpen.accept(project)
    projects += project
    for (activity in ExtensionPointName<ProjectActivity>("com.intellij.postStartupActivity").extensionList) {
      suspend { activity.execute(project) }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
    }
    return project
  }

  companion object {
    private val instance = ProjectManager()

    @JvmStatic
    fun getInstance() = instance
  }
}
