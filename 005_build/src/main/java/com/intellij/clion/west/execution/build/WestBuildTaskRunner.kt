/*
 * Supplies the build step to the shared west task runner: a localized task name and a command line
 * built from the project, its C++ environment and the project's active west profile.
 */
package com.intellij.clion.west.execution.build

import com.intellij.clion.west.CLionWestBundle
import com.intellij.clion.west.WestRunner
import com.intellij.clion.west.settings.activeWestProfile
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment

class WestBuildTaskRunner : WestAbstractTaskRunner() {

    private val taskName: String = CLionWestBundle.message("west.execution.build")

    override fun getTaskName(): String {
        return taskName
    }

    override fun getTaskCommandLine(
        project: Project,
        environment: CPPEnvironment
    ): List<String> {
        // The active west profile is looked up on every call, unlike the task name, which is
        // cached once per instance.
        return WestRunner.getWestBuildCommandArguments(project, environment, activeWestProfile(project))
    }

}
