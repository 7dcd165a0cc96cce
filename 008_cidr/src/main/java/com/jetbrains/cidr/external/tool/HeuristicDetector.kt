/*
 * Chooses a C or C++ compiler path for a toolchain environment and pairs it with the compiler kind
 * from the resolver cache. A compiler path set on the toolchain takes priority. Otherwise, a bare
 * file name with no directory is built from the environment flags and the language kind.
 */
package com.jetbrains.cidr.external.tool

import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.OCLanguageKind
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.resolver.OCCompilerResolverCache

import java.nio.file.Path
import java.nio.file.Paths

object HeuristicDetector {
    fun detectCompiler(
        project: Project,
        env: CPPEnvironment,
        languageKind: OCLanguageKind,
        compilerResolverCache: OCCompilerResolverCache
    ): Pair<Path, OCCompilerKind> {
        // Try to load path from user-set toolchain in CLion settings
        val toolchainCompilerPath = when (languageKind) {
            CLanguageKind.C -> env.toolchain.customCCompilerPath?.let { Paths.get(it) }
            CLanguageKind.CPP -> env.toolchain.customCXXCompilerPath?.let { Paths.get(it) }
            else -> error("Unsupported language kind: $languageKind")
        }
        if (toolchainCompilerPath != null) {
            return toolchainCompilerPath to compilerResolverCache.getOrResolve(project, toolchainCompilerPath, env)
        }

        // Just guess compiler path based on toolchain and language kind
        val compilerName = when {
            // MSVC is checked first, so it yields cl for both C and C++.
            env.isMSVC -> "cl"
            env.isMinGW -> if (languageKind == CLanguageKind.C) "gcc" else "g++"
            // Cygwin only picks gcc for C; Cygwin C++ falls through to the c++ default.
            env.isCygwin && languageKind == CLanguageKind.C -> "gcc"
            languageKind == CLanguageKind.C -> "cc"
            else -> "c++"
        }
        val extension = when {
            // For example, MinGW with C++ gives g++.exe, while a plain environment with C gives
            // cc.
            env.isMSVC || env.isMinGW || env.isCygwin -> ".exe"
            else -> ""
        }
        val compilerPath = Paths.get("$compilerName$extension")

        return compilerPath to compilerResolverCache.getOrResolve(project, compilerPath, env)
    }
}
