// Bootstrap of the stand-in host: what the IDE itself does around the plug-ins (open a project, add an extension).
package host

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Disposer
import java.nio.file.Path
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

object Host {
  /** Opens a project on a folder and starts the registered startup activities. */
  fun openProject(dir: Path): Project = ProjectManager.getInstance().openProject(dir) {}

  /** Runs a plug-in's suspending call to its end, as the IDE's coroutine scope would; the host never suspends. */
  fun <T> await(block: suspend () -> T): T {
    var result: Result<T>? = null
    block.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
    return result!!.getOrThrow()
  }

  /** Adds an extension at run time, as another plug-in would; it is removed when [parent] is disposed. */
  fun registerExtension(extensionPoint: String, extension: Any, parent: Disposable) {
    val list = ApplicationManager.getApplication().getExtensions(extensionPoint)
    list.add(extension)
    Disposer.register(parent) { list.remove(extension) }
  }
}
