package com.jetbrains.clion.performanceTesting.commands

import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.AbstractCommand
import com.jetbrains.clion.performanceTesting.CLionScriptRunner
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise

/** Does nothing and completes at once; shows that the command provider is loaded. */
class CLionDummyCommand(text: String, line: Int) : AbstractCommand(text, line) {
    override fun _execute(context: PlaybackContext): Promise<Any> {
        CLionScriptRunner.debugToConsole("    -CLionDummyCommand: $text")
        return resolvedPromise(true)
    }
}
