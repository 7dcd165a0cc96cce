/*
 * Script command that takes the caret offset in the selected editor, finds the reference at that
 * offset in the editor's PSI file, resolves it and navigates to the target. It rejects when there
 * is no editor or no navigable target.
 */
package com.jetbrains.clion.performanceTesting.commands

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.AbstractCommand
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiDocumentManager
import com.jetbrains.clion.performanceTesting.CLionScriptRunner
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.rejectedPromise
import org.jetbrains.concurrency.resolvedPromise

/** Goes from the reference at the caret of the selected editor to its declaration. */
class GoToDeclarationCommand(text: String, line: Int) : AbstractCommand(text, line) {
    override fun _execute(context: PlaybackContext): Promise<Any> {
        val editor = FileEditorManager.getInstance(context.project).selectedTextEditor
            ?: return rejectedPromise("No editor is open")
        val offset = editor.caretModel.offset
        val file = PsiDocumentManager.getInstance(context.project).getPsiFile(editor.document)
        // Any null in this chain (no PSI file, no reference, an unresolved reference or a target
        // that is not navigable) rejects with the offset.
        val target = file?.findReferenceAt(offset)?.resolve() as? Navigatable
            ?: return rejectedPromise("No declaration found at offset $offset")
        target.navigate(true)
        // The caret is read again after navigation, so when navigation moves this editor's caret
        // the two logged offsets differ.
        CLionScriptRunner.debugToConsole("    -GoToDeclarationCommand: from offset $offset to ${editor.caretModel.offset}")
        return resolvedPromise(true)
    }
}
