/*
 * Script command that splits its line into a property name and a value, then sets that JVM system
 * property for the rest of the run.
 */
package com.jetbrains.clion.performanceTesting.commands

import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.AbstractCommand
import com.jetbrains.clion.performanceTesting.CLionScriptRunner
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.rejectedPromise
import org.jetbrains.concurrency.resolvedPromise

/** "%CLionSetSystemProperty <name> <value>": sets a JVM system property; the value is the rest of the line. */
class CLionSetSystemPropertyCommand(text: String, line: Int) : AbstractCommand(text, line) {
    override fun _execute(context: PlaybackContext): Promise<Any> {
        // Drops the command word; a line with no space has no arguments and is rejected below.
        val args = text.substringAfter(' ', "").trim()
        val name = args.substringBefore(' ')
        if (name.isEmpty()) return rejectedPromise("Usage: %CLionSetSystemProperty <name> <value>")
        // The value is everything after the name's first space, trimmed, so
        // "%CLionSetSystemProperty a.b x y" sets a.b to "x y", and a bare name sets an empty
        // value.
        val value = args.substringAfter(' ', "").trim()
        System.setProperty(name, value)
        CLionScriptRunner.debugToConsole("    -CLionSetSystemPropertyCommand: $name=$value")
        return resolvedPromise(true)
    }
}
