/*
 * Base runner for module build tasks. The command is the active profile's west executable, or
 * "west", followed by the arguments from getTaskCommandLine. It runs in the project folder with
 * the environment of the first configured toolchain and shows its output in a console titled with
 * getTaskName. The returned promise completes with SUCCESS only when the process exits with code
 * 0. A missing toolchain or a process that cannot start completes it with FAILURE before anything
 * is shown.
 */
package com.intellij.clion.west.execution.build

import com.intellij.clion.west.settings.activeWestProfile
import com.intellij.execution.ExecutionException
import com.intellij.execution.RunContentExecutor
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.task.*
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

/**
 * Runs a west command for the build tasks of projects with a west profile, in the project folder with the default
 * toolchain, and shows its output in a console named after the task.
 */
abstract class WestAbstractTaskRunner : ProjectTaskRunner() {
  abstract fun getTaskName(): String

  abstract fun getTaskCommandLine(project: Project, environment: CPPEnvironment): List<String>

  override fun canRun(projectTask: ProjectTask): Boolean = projectTask is ModuleBuildTask

  /**
   * Needs a module build task and any west profile; activeWestProfile falls back to the first
   * profile, so an unmatched active name still qualifies.
   */
  override fun canRun(project: Project, projectTask: ProjectTask): Boolean =
    canRun(projectTask) && activeWestProfile(project) != null

  override fun run(project: Project, context: ProjectTaskContext, vararg tasks: ProjectTask): Promise<Result> {
    val result = AsyncPromise<Result>()
    // Takes the first toolchain in the list; with none, the promise fails before any process is
    // created.
    val toolchain = CPPToolchains.getInstance().toolchains.firstOrNull()
    if (toolchain == null) {
      LOG.warn("No toolchain to run ${getTaskName()} with")
      result.setResult(TaskRunnerResults.FAILURE)
      return result
    }
    val environment = CPPEnvironment(toolchain)
    val west = activeWestProfile(project)?.westExecutable ?: "west"
    val commandLine = GeneralCommandLine(listOf(west) + getTaskCommandLine(project, environment)).withWorkDirectory(project.basePath)
    // Adjusts the command line for a build before OSProcessHandler starts the process; changes
    // made after that point would not reach it.
    environment.prepare(commandLine, CidrToolEnvironment.PrepareFor.BUILD)
    val handler = try {
      OSProcessHandler(commandLine)
    }
    catch (e: ExecutionException) {
      LOG.warn(e)
      result.setResult(TaskRunnerResults.FAILURE)
      return result
    }
    // Registered before the console starts the handler's notifications, so termination is
    // reported. Exit code 0 maps to SUCCESS; any other code maps to FAILURE.
    handler.addProcessListener(object : ProcessListener {
      override fun processTerminated(event: ProcessEvent) {
        result.setResult(if (event.exitCode == 0) TaskRunnerResults.SUCCESS else TaskRunnerResults.FAILURE)
      }
    })
    // Shows the output and starts the process notifications; the promise stays pending until the
    // process terminates.
    RunContentExecutor(project, handler).withTitle(getTaskName()).run()
    return result
  }

  companion object {
    private val LOG = Logger.getInstance(WestAbstractTaskRunner::class.java)
  }
}
