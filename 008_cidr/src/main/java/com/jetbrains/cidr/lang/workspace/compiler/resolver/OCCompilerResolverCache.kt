/*
 * Resolves compiler kinds and memoizes them in a concurrent map keyed by toolchain name and
 * compiler path. getOrResolve computes a missing entry once through resolve. resolve checks the
 * file name first, and only then runs the compiler with --version in the toolchain's environment
 * on its host.
 */
package com.jetbrains.cidr.lang.workspace.compiler.resolver

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment
import com.jetbrains.cidr.lang.workspace.compiler.*
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

/**
 * Tells the kind of each compiler once per toolchain: by name for MSVC and clang-cl, else by what `--version` prints.
 */
class OCCompilerResolverCache {
  /**
   * Keys pair the toolchain name with the path, so one binary used by two toolchains is resolved
   * separately.
   */
  private val kinds = ConcurrentHashMap<Pair<String, Path>, OCCompilerKind>()

  /**
   * A failed resolution is cached as UnknownCompilerKind too, so it is not retried.
   */
  fun getOrResolve(project: Project, compilerPath: Path, env: CPPEnvironment): OCCompilerKind =
    kinds.computeIfAbsent(env.toolchain.name to compilerPath) { resolve(compilerPath, env) }

  private fun resolve(compilerPath: Path, env: CPPEnvironment): OCCompilerKind {
    // Lowercasing lets CL.EXE or Clang-CL.exe match as well.
    val name = compilerPath.fileName.toString().lowercase()
    if (name == "cl" || name == "cl.exe") return MSVCCompilerKind
    if (name.startsWith("clang-cl")) return ClangClCompilerKind
    val commandLine = GeneralCommandLine(compilerPath.toString(), "--version")
    val output = try {
      env.prepare(commandLine, CidrToolEnvironment.PrepareFor.BUILD)
      // The version run gets at most 10 seconds.
      env.hostMachine.runProcess(commandLine, 10_000)
    }
    catch (_: ExecutionException) {
      return UnknownCompilerKind
    }
    val text = output.stdout
    return when {
      // A nonzero exit decides first. Output naming both clang and gcc counts as Clang, since that
      // branch comes first.
      output.exitCode != 0 -> UnknownCompilerKind
      "clang" in text -> ClangCompilerKind
      "Free Software Foundation" in text || "gcc" in text || "g++" in text -> GCCCompilerKind
      else -> UnknownCompilerKind
    }
  }
}
