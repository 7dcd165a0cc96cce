// 005_build: opens the CMake project folder given as argument with a west profile (board from the second argument, if
// any) and builds it as "Build Project" does; the west runner's console output and the result are printed.
package examples

import com.intellij.clion.west.settings.WestProfile
import com.intellij.clion.west.settings.WestSettings
import com.intellij.openapi.components.service
import com.intellij.task.ProjectTaskManager
import host.Host
import java.nio.file.Path
import java.util.concurrent.TimeUnit

fun main(args: Array<String>) {
  val project = Host.openProject(Path.of(args[0]))
  project.service<WestSettings>().profiles = listOf(WestProfile("default", board = args.getOrNull(1)))
  val result = ProjectTaskManager.getInstance(project).buildAllModules().blockingGet(10, TimeUnit.MINUTES)
  println("Result: $result")
}
