// Bootstrap of the stand-in host: what the IDE itself does around the plug-ins (open a project, add an extension).
package host

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.Disposer
import java.nio.file.Path
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

object Host {
  /** Opens a project on a folder and starts the registered startup activities. */
  fun openProject(dir: Path): Project {
    val project = Project(dir.toAbsolutePath())
    for (activity in ExtensionPointName<ProjectActivity>("com.intellij.postStartupActivity").extensionList) {
      suspend { activity.execute(project) }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
    }
    return project
  }

  /** Adds an extension at run time, as another plug-in would; it is removed when [parent] is disposed. */
  fun registerExtension(extensionPoint: String, extension: Any, parent: Disposable) {
    val list = ApplicationManager.getApplication().getExtensions(extensionPoint)
    list.add(extension)
    Disposer.register(parent) { list.remove(extension) }
  }
}
