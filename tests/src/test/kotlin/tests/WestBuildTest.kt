/*
 * Checks that building all modules runs the stub west from the profile, with its board and build
 * folder, succeeding on valid C and failing once the source is broken. It also checks the fixed
 * name, label and icon of the shared all-targets item.
 */
package tests

import com.intellij.clion.west.execution.build.WestBuildTaskRunner
import com.intellij.clion.west.settings.WestProfile
import com.intellij.clion.west.settings.WestSettings
import com.intellij.openapi.components.service
import com.intellij.openapi.util.Disposer
import com.intellij.task.ProjectTaskManager
import com.intellij.task.TaskRunnerResults
import com.jetbrains.cidr.cpp.execution.AllTargetItem
import com.jetbrains.cidr.cpp.cmake.model.CMakeTarget
import host.Host
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.io.path.writeText

class WestBuildTest {
  @Test
  fun `building a project runs west build in its folder and reports the exit code`(@TempDir dir: Path) {
    dir.resolve("CMakeLists.txt").writeText("cmake_minimum_required(VERSION 3.15)\nproject(p C)\nadd_executable(p main.c)\n")
    val main = dir.resolve("main.c")
    main.writeText("int main(void) { return 0; }\n")
    val project = Host.openProject(dir)
    // Resolved against the test run's working directory, so the stub must sit under stubs/bin
    // there.
    val west = Path.of("stubs/bin/west").toAbsolutePath().toString()
    project.service<WestSettings>().profiles = listOf(WestProfile("p", board = "qemu_x86", buildDir = "out", westExecutable = west))
    // Blocks up to five minutes, so both builds return a finished result before the checks.
    fun build() = ProjectTaskManager.getInstance(project).buildAllModules().blockingGet(5, TimeUnit.MINUTES)
    assertEquals(TaskRunnerResults.SUCCESS, build())
    assertTrue(Files.isExecutable(dir.resolve("out/p")))
    // The profile's board must reach the CMake cache under out, the profile's buildDir.
    assertTrue(Files.readString(dir.resolve("out/CMakeCache.txt")).contains("BOARD:UNINITIALIZED=qemu_x86"))
    // The missing return value breaks compilation, so the second build must report FAILURE.
    main.writeText("int main(void) { return }\n")
    assertEquals(TaskRunnerResults.FAILURE, build())
    assertEquals("West Build", WestBuildTaskRunner().getTaskName())
    Disposer.dispose(project)
  }

  @Test
  fun `all targets is one shared item`() {
    assertEquals("all", AllTargetItem.name)
    assertEquals("All targets", AllTargetItem.displayName)
    assertSame(CMakeTarget.META_TARGET_ICON, AllTargetItem.icon)
  }
}
