/*
 * Tests two host behaviours: each opened project logs the debugger frontend activity exactly once,
 * and the primary IDE languages come back in their configured order with unregistered ones left
 * out.
 */
package tests

import com.intellij.lang.IdeLanguageCustomization
import com.intellij.lang.Language
import com.intellij.openapi.util.Disposer
import host.Host
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class HostPartsTest {
  @Test
  fun `opening a project logs the debugger frontend activity once per project`(@TempDir dir: Path) {
    logged("#com.intellij.cidr.debugger.frontend.CidrDebuggerDummyFrontendActivity") { records ->
      val projects = listOf(Host.openProject(dir.resolve("a")), Host.openProject(dir.resolve("b")))
      assertEquals(listOf("Activity started", "Activity started"), records.map { it.message })
      projects.forEach(Disposer::dispose)
    }
  }

  @Test
  fun `primary languages keep their order and leave out unregistered ones`() {
    // Creating these anonymous Language objects registers their ids; the expected list is C++ then
    // CMake, which is not the order they were created in.
    object : Language("CMake") {}
    object : Language("C++") {}
    assertEquals(listOf("C++", "CMake"), IdeLanguageCustomization.getInstance().primaryIdeLanguages.map { it.id })
  }
}
