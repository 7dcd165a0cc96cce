package com.intellij.clion.west

import com.intellij.clion.west.settings.WestProfile
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import java.nio.file.Path

object WestRunner {
  /**
   * The arguments of `west build` for the profile: board, build folder (a relative one against the project folder)
   * and the project folder as source. Without a profile west uses its default board.
   */
  fun getWestBuildCommandArguments(project: Project, environment: CPPEnvironment, profile: WestProfile?): List<String> {
    val base = Path.of(project.basePath!!)
    val args = mutableListOf("build")
    profile?.board?.let { args += listOf("-b", it) }
    args += listOf("-d", base.resolve(profile?.buildDir ?: "build").normalize().toString())
    args += listOf("-s", base.toString())
    return args
  }
}
