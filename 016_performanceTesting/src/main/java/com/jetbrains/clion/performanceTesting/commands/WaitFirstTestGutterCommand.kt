/*
 * Script command that polls on a pooled thread every 100 ms for a line marker with the test-run
 * icon in the selected editor. It resolves the returned promise when a marker appears and fails it
 * once the deadline passes. The editor is looked up again on each pass, so a change of editor
 * while waiting is picked up.
 */
package com.jetbrains.clion.performanceTesting.commands

import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerImpl
import com.intellij.icons.AllIcons
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.AbstractCommand
import com.jetbrains.clion.performanceTesting.CLionScriptRunner
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

/** "%waitFirstTestGutter [seconds]": waits for the selected editor's first test-run gutter mark (60 s by default). */
class WaitFirstTestGutterCommand(text: String, line: Int) : AbstractCommand(text, line) {
    override fun _execute(context: PlaybackContext): Promise<Any> {
        // The text after the first space is the timeout if it parses as an integer, otherwise 60
        // is used; "%waitFirstTestGutter 5" waits 5 s.
        val seconds = text.substringAfter(' ', "").trim().toIntOrNull() ?: 60
        // The 1000L factor keeps the product in Long, so a large second count does not overflow
        // Int.
        val deadline = System.currentTimeMillis() + seconds * 1000L
        val result = AsyncPromise<Any>()
        ApplicationManager.getApplication().executeOnPooledThread {
            while (true) {
                val editor = FileEditorManager.getInstance(context.project).selectedTextEditor
                val mark = editor?.let { DaemonCodeAnalyzerImpl.getLineMarkers(it.document, context.project) }
                    ?.firstOrNull { it.icon == AllIcons.RunConfigurations.TestState.Run }
                if (mark != null) {
                    CLionScriptRunner.debugToConsole("    -WaitFirstTestGutterCommand: found at offset ${mark.element.textOffset}")
                    result.setResult(true)
                    break
                }
                // The deadline is checked only after a failed lookup, so a zero or negative
                // timeout still gets one lookup before failing.
                if (System.currentTimeMillis() > deadline) {
                    result.setError("No test gutter mark within $seconds s")
                    break
                }
                Thread.sleep(100)
            }
        }
        return result
    }
}
