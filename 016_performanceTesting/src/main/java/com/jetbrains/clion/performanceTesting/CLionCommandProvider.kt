/*
 * Registers CLion-specific playback script commands by mapping each script prefix to a factory
 * that builds the command from the script line's text and its line number. The performance plugin
 * looks up a line's prefix in this map and calls the matching factory. The sync-action entry takes
 * its key from SyncActionCommand's own constant, so that command's prefix and the text it strips
 * stay in step.
 */
package com.jetbrains.clion.performanceTesting

import com.jetbrains.clion.performanceTesting.commands.CLionDummyCommand
import com.jetbrains.clion.performanceTesting.commands.CLionSetLoggerLevel
import com.jetbrains.clion.performanceTesting.commands.CLionSetSystemPropertyCommand
import com.jetbrains.clion.performanceTesting.commands.GoToDeclarationCommand
import com.jetbrains.clion.performanceTesting.commands.SyncActionCommand
import com.jetbrains.clion.performanceTesting.commands.WaitAllTasksFinishedCommand
import com.jetbrains.clion.performanceTesting.commands.WaitFirstTestGutterCommand
import com.jetbrains.performancePlugin.CommandProvider
import com.jetbrains.performancePlugin.CreateCommand

class CLionCommandProvider : CommandProvider {
    override fun getCommands(): MutableMap<String, CreateCommand> {
        // A new map is built on every call, so callers may modify the returned map without
        // affecting later calls.
        return mutableMapOf(
        "%CLionDummyCommand" to CreateCommand { text: String, line:Int ->
            CLionDummyCommand(text, line)
            },
        SyncActionCommand.SYNC_ACTION_PREFIX to CreateCommand  { text: String, line:Int ->
            SyncActionCommand(text, line)
            },
        "%waitAllTasksFinished" to CreateCommand  { text: String, line:Int ->
            WaitAllTasksFinishedCommand(text, line)
            },
        "%waitFirstTestGutter" to CreateCommand  { text: String, line:Int ->
            WaitFirstTestGutterCommand(text, line)
        },
        "%clionGotoDeclaration" to CreateCommand  { text: String, line:Int ->
            GoToDeclarationCommand(text, line)
        },
            "%CLionSetSystemProperty" to CreateCommand  { text: String, line:Int ->
                CLionSetSystemPropertyCommand(text, line)
            },
            "%CLionSetLoggerLevel" to CreateCommand  { text: String, line:Int ->
                CLionSetLoggerLevel(text, line)
            },
        )
    }
}
