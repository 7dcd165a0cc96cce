package com.intellij.clion.west

import com.intellij.clion.west.settings.WestProfile
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import java.nio.file.Path

object WestRunner {
  /**
   * The arguments of `west build` for the profile: board, build and source folders (relative ones against the
   * project folder), pristine mode and extra CMake arguments. Without a profile west uses its default board.
   */
  fun getWestBuildCommandArguments(project: Project, environment: CPPEnvironment, profile: WestProfile?): List<String> {
    val base = Path.of(project.basePath!!)
    val args = mutableListOf("build")
    profile?.board?.let { args += listOf("-b", it) }
    args += listOf("-d", base.resolve(profile?.buildDir ?: "build").normalize().toString())
    args += listOf("-s", base.resolve(profile?.sourceDir ?: ".").normalize().toString())
    profile?.pristine?.let { args += listOf("-p", it) }
    if (!profile?.cmakeArgs.isNullOrEmpty()) args += listOf("--") + profile!!.cmakeArgs
    return args
  }
}
