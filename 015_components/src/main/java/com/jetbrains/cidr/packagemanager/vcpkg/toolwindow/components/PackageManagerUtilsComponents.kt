/*
 * Builds a search field that debounces typing: every edit restarts one Swing timer, so the
 * callback runs once, on the event thread, after the last edit.
 */
package com.jetbrains.cidr.packagemanager.vcpkg.toolwindow.components

import com.intellij.ui.SearchTextField
import javax.swing.Timer
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

object PackageManagerUtilsComponents {
  /** A search field that hands its text to [onQuery] once typing pauses for 300 ms. */
  fun queryWithDelay(onQuery: (String) -> Unit): SearchTextField {
    val field = SearchTextField()
    // The timer does not repeat, so one pause gives one call; edits at 0, 100 and 250 ms give a
    // single query at 550 ms.
    val timer = Timer(300) { onQuery(field.text) }.apply { isRepeats = false }
    field.addDocumentListener(object : DocumentListener {
      override fun insertUpdate(e: DocumentEvent) = timer.restart()

      override fun removeUpdate(e: DocumentEvent) = timer.restart()

      override fun changedUpdate(e: DocumentEvent) = timer.restart()
    })
    return field
  }
}
