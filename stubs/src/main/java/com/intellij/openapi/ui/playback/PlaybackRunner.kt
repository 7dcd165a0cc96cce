// Stand-in for the IDE platform's script playback: the context the commands run in and the runner of a script.
package com.intellij.openapi.ui.playback

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.playback.commands.ActionCommand
import com.jetbrains.performancePlugin.CommandProvider
import com.jetbrains.performancePlugin.CreateCommand
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class PlaybackContext(val project: Project) {
  val isDisposed: Boolean get() = project.isDisposed
}

/** Plays a script, one command a line, each after the previous one is done. */
class PlaybackRunner(private val script: String, project: Project) {
  private val context = PlaybackContext(project)

  /** Returns the first failed command as "line N: text: reason", or null when all passed. */
  fun run(): String? {
    val commands = mapOf("%action" to CreateCommand(::ActionCommand)) +
      ExtensionPointName<CommandProvider>("com.jetbrains.performancePlugin.commandProvider").extensionList.flatMap { it.commands.toList() }
    for ((i, text) in script.lines().withIndex()) {
      if (text.isBlank()) continue
      try {
        val create = commands.entries.firstOrNull { text.startsWith(it.key) }?.value ?: error("unknown command")
        create.getCommand(text, i + 1).execute(context).blockingGet(1, TimeUnit.HOURS)
      }
      catch (e: Exception) {
        return "line ${i + 1}: $text: ${((e as? ExecutionException)?.cause ?: e).message}"
      }
    }
    return null
  }
}
