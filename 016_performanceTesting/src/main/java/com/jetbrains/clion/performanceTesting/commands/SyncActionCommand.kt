/*
 * Runs an IDE action like the standard action command, then blocks its result until background
 * tasks started around it have finished. While the command runs, a progress listener on the
 * application message bus tracks started and finished tasks under one lock. After the action's own
 * promise completes, a pooled thread briefly waits for any task to start. If one did, it waits
 * until the tracked set is empty or the listener or context is disposed. The listener's disposable
 * is released once the returned promise is processed.
 */
package com.jetbrains.clion.performanceTesting.commands

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManagerListener
import com.intellij.openapi.progress.Task
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.ActionCommand
import com.intellij.openapi.util.Disposer
import com.jetbrains.clion.performanceTesting.CLionScriptRunner
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Rewrites the script line into an action command line, for example "%syncAction  Foo" becomes
 * "%action Foo" after dropping the prefix's 11 characters and trimming.
 */
class SyncActionCommand(text: String, line: Int) : ActionCommand("%action ${text.substring(SYNC_ACTION_PREFIX.length).trim()}", line) {
    companion object {
        const val SYNC_ACTION_PREFIX = "%syncAction"
    }

    override fun _execute(context: PlaybackContext): Promise<Any> {
        AdvancedSettings.setInt("ide.find.result.count.warning.limit", Int.MAX_VALUE)
        // Owns the message bus connection below and is tied to the project, so disposing it
        // unsubscribes the listener.
        val commandTaskStatesListener = Disposer.newCheckedDisposable(context.project, SYNC_ACTION_PREFIX)
        // Every access to this set and to hasTaskToWait happens while holding lockTasksOperations,
        // and both conditions belong to that lock.
        val tasksInProgress = HashSet<Task>()
        val lockTasksOperations = ReentrantLock()
        var hasTaskToWait = false
        val hasTaskToWaitCondition = lockTasksOperations.newCondition()
        val allTasksFinished = lockTasksOperations.newCondition()
        ApplicationManager.getApplication().messageBus.connect(commandTaskStatesListener).subscribe(ProgressManagerListener.TOPIC,
            object : ProgressManagerListener {
                // The listener sees every task the progress manager starts while subscribed, not
                // only tasks from this action; only the first task into an empty set raises the
                // flag.
                override fun beforeTaskStart(task: Task, indicator: ProgressIndicator) {
                    lockTasksOperations.withLock {
                        if (tasksInProgress.isEmpty()) {
                            hasTaskToWaitCondition.signal()
                            hasTaskToWait = true
                        }
                        tasksInProgress.add(task)
                    }
                }

                // A task that started before subscribing was never added, so removing it changes
                // nothing.
                override fun afterTaskFinished(task: Task) {
                    lockTasksOperations.withLock {
                        tasksInProgress.remove(task)
                        if (tasksInProgress.isEmpty()) {
                            allTasksFinished.signal()
                        }
                    }
                }
            })

        // The waits run on a pooled thread so they block that thread rather than the caller.
        return super._execute(context).thenAsync {
            val result = AsyncPromise<Any>()
            ApplicationManager.getApplication().executeOnPooledThread {
                var afterBgTask = false
                // Give the action a short time to start a background task, then wait until all such tasks finish
                val shouldWait = lockTasksOperations.withLock {
                    // If a task started before this await began, its signal is lost, but
                    // hasTaskToWait is already true, so the wait still happens.
                    hasTaskToWaitCondition.await(500, TimeUnit.MILLISECONDS)
                    hasTaskToWait
                }
                if (shouldWait) {
                    lockTasksOperations.withLock {
                        while (!commandTaskStatesListener.isDisposed && !context.isDisposed) {
                            // The isEmpty check covers tasks that all finished before this thread
                            // reacquired the lock, whose signal would otherwise be missed.
                            if (allTasksFinished.await(500, TimeUnit.MILLISECONDS)
                                || tasksInProgress.isEmpty()
                            ) {
                                afterBgTask = true
                                break
                            }
                        }
                    }
                }
                CLionScriptRunner.debugToConsole("    -SyncActionCommand: wait $afterBgTask: $text")
                // The result is always true, even when the loop ended through disposal;
                // afterBgTask only shows up in the debug output.
                result.setResult(true)
            }
            result
        }.onProcessed { Disposer.dispose(commandTaskStatesListener) }
    }

}
