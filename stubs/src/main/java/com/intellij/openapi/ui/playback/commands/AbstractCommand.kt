// Stand-in for the IDE platform's AbstractCommand: one script command with its text and 1-based line.
package com.intellij.openapi.ui.playback.commands

import com.intellij.openapi.ui.playback.PlaybackContext
import org.jetbrains.concurrency.Promise

abstract class AbstractCommand(val text: String, val line: Int) {
  fun execute(context: PlaybackContext): Promise<Any> = _execute(context)

  protected abstract fun _execute(context: PlaybackContext): Promise<Any>
}
