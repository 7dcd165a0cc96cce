/*
 * Script command that reads a category and a level name from its line, maps the name onto a
 * java.util.logging level and applies it. It keeps each logger it configures in a static set.
 */
package com.jetbrains.clion.performanceTesting.commands

import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.AbstractCommand
import com.jetbrains.clion.performanceTesting.CLionScriptRunner
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.rejectedPromise
import org.jetbrains.concurrency.resolvedPromise
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level
import java.util.logging.Logger

/** "%CLionSetLoggerLevel <category> <level>": sets the level of a log category, e.g. "#com.example.Foo DEBUG". */
class CLionSetLoggerLevel(text: String, line: Int) : AbstractCommand(text, line) {
    companion object {
        // Loggers are held weakly; these are kept so their level stays.
        private val configured = ConcurrentHashMap.newKeySet<Logger>()
    }

    override fun _execute(context: PlaybackContext): Promise<Any> {
        // Splitting on single spaces and dropping empty tokens puts the command at index 0, the
        // category at 1 and the level at 2, so "%CLionSetLoggerLevel  #a  debug" still yields
        // FINE.
        val args = text.split(' ').filter { it.isNotEmpty() }
        // A missing or unknown level name rejects with the usage text before any logger is
        // touched.
        val level = when (args.getOrNull(2)?.uppercase()) {
            "OFF" -> Level.OFF
            "ERROR" -> Level.SEVERE
            "WARN", "WARNING" -> Level.WARNING
            "INFO" -> Level.INFO
            "DEBUG" -> Level.FINE
            "TRACE" -> Level.FINER
            "ALL" -> Level.ALL
            else -> return rejectedPromise("Usage: %CLionSetLoggerLevel <category> OFF|ERROR|WARNING|INFO|DEBUG|TRACE|ALL")
        }
        // Reaching this line means a level token exists, so index 1 holds the category.
        val logger = Logger.getLogger(args[1])
        logger.level = level
        configured.add(logger)
        CLionScriptRunner.debugToConsole("    -CLionSetLoggerLevel: ${args[1]}=$level")
        return resolvedPromise(true)
    }
}
