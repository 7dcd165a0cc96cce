// Stand-in for the IDE platform's ActionCommand: "%action <id>" performs the registered action on the project.
package com.intellij.openapi.ui.playback.commands

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.ui.playback.PlaybackContext
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.rejectedPromise
import org.jetbrains.concurrency.resolvedPromise

open class ActionCommand(text: String, line: Int) : AbstractCommand(text, line) {
  override fun _execute(context: PlaybackContext): Promise<Any> {
    val id = text.substringAfter(' ', "").trim()
    val action = ActionManager.getInstance().getAction(id) ?: return rejectedPromise("Unknown action: $id")
    val event = AnActionEvent.createEvent(action, SimpleDataContext.getProjectContext(context.project))
    action.update(event)
    if (!event.presentation.isEnabled) return rejectedPromise("Action $id is disabled")
    action.actionPerformed(event)
    return resolvedPromise(true)
  }
}
