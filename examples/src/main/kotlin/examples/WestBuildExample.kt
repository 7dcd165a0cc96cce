// 005_build: opens the CMake project folder given as argument with a west profile (board from the second argument, if
// any) and builds it as "Build Project" does; the west runner's console output and the result are printed, after the
// item a build target chooser offers for all targets.
package examples

import com.intellij.clion.west.settings.WestProfile
import com.intellij.clion.west.settings.WestSettings
import com.intellij.openapi.components.service
import com.intellij.task.ProjectTaskManager
import com.jetbrains.cidr.cpp.cmake.model.CMakeTarget
import com.jetbrains.cidr.cpp.execution.AllTargetItem
import host.Host
import java.nio.file.Path
import java.util.concurrent.TimeUnit

fun main(args: Array<String>) {
  val project = Host.openProject(Path.of(args[0]))
  project.service<WestSettings>().profiles = listOf(WestProfile("default", board = args.getOrNull(1)))
  println("All-targets item: ${AllTargetItem.name}, '${AllTargetItem.displayName}', meta-target icon ${AllTargetItem.icon === CMakeTarget.META_TARGET_ICON}")
  val result = ProjectTaskManager.getInstance(project).buildAllModules().blockingGet(10, TimeUnit.MINUTES)
  println("Result: $result")
}
