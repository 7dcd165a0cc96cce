// 008_cidr: takes the default toolchain, or one with the CMake and compilers named by cmake=, cc= and cxx= arguments, and
// prints its CMake's version, check result, debug protocol and hash, then the C and C++ compilers detected and their kinds.
package examples

import com.intellij.execution.ExecutionException
import com.jetbrains.cidr.cpp.toolchains.CMakeExecutableTool
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.external.tool.HeuristicDetector
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.workspace.compiler.resolver.OCCompilerResolverCache
import host.Host
import java.nio.file.Path

fun main(args: Array<String>) {
  val options = args.associate { it.substringBefore('=') to it.substringAfter('=') }
  val toolchain = if (options.isEmpty()) CPPToolchains.getInstance().toolchains.first()
  else CPPToolchains.Toolchain("Custom").apply {
    customCMakePath = options["cmake"]
    customCCompilerPath = options["cc"]
    customCXXCompilerPath = options["cxx"]
  }
  val environment = CPPEnvironment(toolchain)
  val cmake = environment.getCMake()
  if (cmake == null) println("No CMake found")
  else {
    val version = try { cmake.readVersion() } catch (e: ExecutionException) { println("Version not read: ${e.message}"); null }
    println("Version: $version")
    println("Check: ${version?.let { CMakeExecutableTool.checkVersion(it) ?: "supported" }}")
    println("Debug protocol: ${cmake.debugProtocol}")
    print("Hash: ${cmake.calcCMakeHash()}")
  }
  val project = Host.openProject(Path.of(""))
  val cache = OCCompilerResolverCache()
  for (language in listOf(CLanguageKind.C, CLanguageKind.CPP)) {
    val (compiler, kind) = HeuristicDetector.detectCompiler(project, environment, language, cache)
    println("$language compiler: $compiler ($kind)")
  }
}
