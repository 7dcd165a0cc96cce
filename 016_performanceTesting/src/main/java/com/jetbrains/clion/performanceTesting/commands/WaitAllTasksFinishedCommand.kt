package com.jetbrains.clion.performanceTesting.commands

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.impl.CoreProgressManager
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.AbstractCommand
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

/** Completes once no background task runs; it polls on a pooled thread so the calling thread is not blocked. */
class WaitAllTasksFinishedCommand(text: String, line: Int) : AbstractCommand(text, line) {
    override fun _execute(context: PlaybackContext): Promise<Any> {
        val result = AsyncPromise<Any>()
        ApplicationManager.getApplication().executeOnPooledThread {
            while (!context.isDisposed && CoreProgressManager.getCurrentIndicators().any { it.isRunning }) {
                Thread.sleep(100)
            }
            result.setResult(true)
        }
        return result
    }
}
