/*
 * Checks how a toolchain finds CMake, reads and checks its version, picks a debug protocol and
 * guesses compilers. toolchain builds a toolchain named T with a chosen tool set kind and optional
 * custom CMake and C compiler paths; CPPEnvironment wraps it, and getCMake resolves the executable
 * from it. fakeCMake writes a shell script that prints one fixed line, which is enough for the
 * version parsing without a real CMake. The first test needs a real, supported cmake that the
 * system tool set can find.
 */
package tests

import com.intellij.execution.ExecutionException
import com.intellij.openapi.util.Version
import com.jetbrains.cidr.cpp.toolchains.CMakeExecutableTool
import com.jetbrains.cidr.cpp.toolchains.CMakeExecutableTool.CMakeDebugProtocol
import com.jetbrains.cidr.cpp.toolchains.CMakeExecutableTool.ToolKind
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.cpp.toolchains.CPPToolSet
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains.Toolchain
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsUtil
import com.jetbrains.cidr.external.tool.HeuristicDetector
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.workspace.compiler.ClangCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.GCCCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.MSVCCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.resolver.OCCompilerResolverCache
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.createSymbolicLinkPointingTo
import kotlin.io.path.writeText
import kotlin.time.Duration.Companion.seconds

class ToolchainsTest {
  /**
   * Defaults to the system tool set with no custom paths, so lookups use the normal search.
   */
  private fun toolchain(kind: CPPToolSet.Kind = CPPToolSet.Kind.SYSTEM, cmake: String? = null, c: String? = null) =
    Toolchain("T").apply { toolSet = CPPToolSet(kind); customCMakePath = cmake; customCCompilerPath = c }

  /**
   * The line is echoed inside single quotes, so firstLine must not contain one. The script is
   * always named cmake, so each fake needs its own folder.
   */
  private fun fakeCMake(dir: Path, firstLine: String): String {
    val script = dir.resolve("cmake")
    script.writeText("#!/bin/sh\necho '$firstLine'\n")
    script.toFile().setExecutable(true)
    return script.toString()
  }

  @Test
  fun `the system cmake is read, checked, hashed and run, and a run past its timeout fails`() {
    val cmake = CPPEnvironment(toolchain()).getCMake()!!
    val version = cmake.readVersion()!!
    assertTrue(version.matches(Regex("\\d+\\.\\d+\\.\\d+")), version)
    // null means the version is supported.
    assertNull(CMakeExecutableTool.checkVersion(version))
    // The hash is "CMake: ", the version, "@", the executable path and a newline.
    assertEquals("CMake: $version@${cmake.executable}\n", cmake.calcCMakeHash())
    // A null timeout means no limit.
    assertEquals("hi", cmake.executeWithParameters(null, mutableListOf("-E", "echo", "hi")).stdout.trim())
    // A 1 second limit against a 5 second sleep fails with a fixed message.
    val e = assertThrows<ExecutionException> { cmake.executeWithParameters(1.seconds, mutableListOf("-E", "sleep", "5")) }
    assertEquals("CMake execution timed out", e.message)
  }

  @Test
  fun `the debug protocol is DAP from 3_27 and never under Cygwin`(@TempDir dir: Path) {
    val cmake = fakeCMake(dir, "cmake version 3.27.1")
    // 3.27.1 reaches the 3.27 threshold, so the protocol is DAP.
    assertEquals(CMakeDebugProtocol.DAP, CPPEnvironment(toolchain(cmake = cmake)).getCMake()!!.debugProtocol)
    // The same version under Cygwin gives NONE.
    assertEquals(CMakeDebugProtocol.NONE, CPPEnvironment(toolchain(CPPToolSet.Kind.CYGWIN, cmake)).getCMake()!!.debugProtocol)
    // A separate folder is needed because the first fake already occupies dir/cmake.
    val old = CPPEnvironment(toolchain(cmake = fakeCMake(Files.createDirectory(dir.resolve("old")), "cmake version 3.26.4")))
    assertEquals(CMakeDebugProtocol.NONE, old.getCMake()!!.debugProtocol)
  }

  @Test
  fun `version rules, wildcards, blank first line and tool names`() {
    assertEquals("Version 3.10.2 is not supported; supported versions are 3.15.7 – 4.x", CMakeExecutableTool.checkVersion("3.10.2"))
    assertNotNull(CMakeExecutableTool.checkVersion("4.4.0"))
    val v = Version(3, 20, 0)
    // When the lower and upper bounds are equal, the message uses the "only … is supported" form.
    assertEquals("Version 3.21.0 is not supported; only 3.20.0 is supported", CPPToolchainsUtil.checkVersion(v, v, Version(3, 21, 0)))
    // A -1 part acts as a wildcard, so the bounds 3.x to 3.x accept 3.99.0.
    assertNull(CPPToolchainsUtil.checkVersion(Version(3, -1, -1), Version(3, -1, -1), Version(3, 99, 0)))
    assertEquals("3.x", CPPToolchainsUtil.toWildcardString(Version(3, -1, -1)))
    assertEquals("3.2.x", CPPToolchainsUtil.toWildcardString(Version(3, 2, -1)))
    // A wildcard compares equal to any version that shares its fixed parts.
    assertEquals(0, CPPToolchainsUtil.compareVersions(Version(3, -1, -1), Version(3, 99, 0)))
    // The result is negative when the first argument is the higher version: 3.15.7 against 3.10.2
    // gives less than zero.
    assertTrue(CPPToolchainsUtil.compareVersions(Version(3, 15, 7), Version(3, 10, 2)) < 0)
    assertNull(CPPToolchainsUtil.preparePath("  "))
    // Outer spaces are trimmed, inner ones kept, and a blank path becomes null.
    assertEquals("/a b", CPPToolchainsUtil.preparePath(" /a b "))
    // A blank first line gives null even though a later line holds a version, so only the first
    // line is read.
    assertNull(CMakeExecutableTool.parseVersionLines(arrayOf(" ", "cmake version 3.25.1")))
    // The word before "version" need not be cmake.
    assertEquals("3.25.1", CMakeExecutableTool.parseVersionLines(arrayOf("cmake3 version 3.25.1")))
    // MinGW names get the .exe suffix; the system tool set's do not.
    assertEquals("cmake.exe", ToolKind.CMAKE.getExecutableName(CPPToolSet(CPPToolSet.Kind.MINGW)))
    assertEquals("ctest", ToolKind.CTEST.getExecutableName(CPPToolSet(CPPToolSet.Kind.SYSTEM)))
  }

  @Test
  fun `the bundled cmake is found under the installation folder, and missing is an answer`(@TempDir dir: Path) {
    // The installation folder points at the temporary folder only inside this block.
    withProperty("idea.home.path", dir.toString()) {
      assertFalse(CMakeExecutableTool.hasBundledCMake())
      // Lays out the bundled path bin/cmake/linux/x64/bin/cmake under the installation folder.
      val bin = dir.resolve("bin/cmake/linux/x64/bin").createDirectories()
      bin.resolve("cmake").createSymbolicLinkPointingTo(Path.of(fakeCMake(dir, "cmake version 4.3.0")))
      assertTrue(CMakeExecutableTool.hasBundledCMake())
      // The fake version 4.3.0 shows that the bundled copy was chosen.
      assertEquals("4.3.0", CPPEnvironment(toolchain()).getCMake()!!.readVersion())
    }
  }

  @Test
  fun `compilers are guessed per toolset, a custom path wins, and other languages are rejected`() {
    val cache = OCCompilerResolverCache()
    val project = com.intellij.openapi.project.Project(Path.of(""))
    fun detect(t: Toolchain, kind: CLanguageKind) = HeuristicDetector.detectCompiler(project, CPPEnvironment(t), kind, cache)
    // The system tool set guesses cc and c++ as GCC. A custom C path wins and brings the Clang
    // kind, MSVC gives cl.exe, and MinGW gives g++.exe.
    assertEquals(Path.of("cc") to GCCCompilerKind, detect(toolchain(), CLanguageKind.C))
    assertEquals(Path.of("c++") to GCCCompilerKind, detect(toolchain(), CLanguageKind.CPP))
    assertEquals(Path.of("/usr/bin/clang") to ClangCompilerKind, detect(toolchain(c = "/usr/bin/clang"), CLanguageKind.C))
    assertEquals(Path.of("cl.exe") to MSVCCompilerKind, detect(toolchain(CPPToolSet.Kind.MSVC), CLanguageKind.CPP))
    assertEquals(Path.of("g++.exe"), detect(toolchain(CPPToolSet.Kind.MINGW), CLanguageKind.CPP).first)
    // Objective-C is refused with an IllegalStateException that names the language kind.
    val e = assertThrows<IllegalStateException> { detect(toolchain(), CLanguageKind.OBJ_C) }
    assertEquals("Unsupported language kind: OBJ_C", e.message)
  }
}
