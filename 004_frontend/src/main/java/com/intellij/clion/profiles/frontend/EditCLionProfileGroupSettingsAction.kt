/*
 * Action whose text is a bundle message with the group's label filled in. When performed, it opens
 * the settings dialog at the given configurable for the event's project.
 */
package com.intellij.clion.profiles.frontend

import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

/**
 * Opens the settings page of a profile group.
 */
internal class EditCLionProfileGroupSettingsAction(label: String, private val configurableId: String) : AnAction() {

    init {
        templatePresentation.setText(CLionProfilesBundle.message("clion.profiles.edit.group.settings.text", label), false)
    }

    override fun actionPerformed(e: AnActionEvent) {
        // Without a project there is no dialog to open, so the action returns quietly.
        val project = e.project ?: return
        ShowSettingsUtilImpl.showSettingsDialog(project, configurableId, null)
    }

}
