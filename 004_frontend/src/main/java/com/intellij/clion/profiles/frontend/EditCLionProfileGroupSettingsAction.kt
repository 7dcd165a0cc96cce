package com.intellij.clion.profiles.frontend

import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware

/**
 * Opens the settings page of a profile group.
 */
internal class EditCLionProfileGroupSettingsAction(label: String, private val configurableId: String) : AnAction(), DumbAware {

    init {
        templatePresentation.setText(CLionProfilesBundle.message("clion.profiles.edit.group.settings.text", label), false)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        ShowSettingsUtilImpl.showSettingsDialog(project, configurableId, null)
    }

}
