/*
 * A popup entry for one profile of a group. It shows the profile name, marks itself with a check
 * icon when its profile is the group's selected one, and selects that profile in the group when
 * chosen.
 */
package com.intellij.clion.profiles.frontend

import com.intellij.clion.profiles.CLionProfile
import com.intellij.clion.profiles.CLionProfileGroup
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.text.HtmlChunk
import com.intellij.openapi.util.text.StringUtil

internal class SelectCLionProfileAction(val profile: CLionProfile, val group: CLionProfileGroup) : AnAction() {

    init {
        // Names longer than 40 characters are shortened in the middle. HtmlChunk.text then escapes
        // them, so markup in a name shows as plain text.
        val title = StringUtil.trimMiddle(profile.name, 40)
        val text = "<html>${HtmlChunk.text(title)}</html>"
        @Suppress("DialogTitleCapitalization")
        templatePresentation.setText(text, false)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
        val project = e.project ?: return
        // Uses the profile's equals to compare it with the group's current selection.
        if (group.getSelectedProfile(project) == profile) {
            e.presentation.icon = AllIcons.Actions.Checked
        } else {
            // Clears the check mark on entries that are not the selected profile.
            e.presentation.icon = null
        }
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        // The group updates its own selection and handles any syncing.
        group.setSelectedProfile(profile.id, project)
    }

}
