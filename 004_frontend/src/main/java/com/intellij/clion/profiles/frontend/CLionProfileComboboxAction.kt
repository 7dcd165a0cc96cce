/*
 * A toolbar combo box that shows the current profile of each applicable profile group and opens a
 * popup for switching profiles. Both update and createPopupActionGroup fetch the groups afresh
 * from CLionProfilesFrontendService for the project on every call. The button text lists, for each
 * group, its selected profile or else its name. The popup gives each group a titled separator, one
 * selection entry per profile and an optional settings entry.
 */
package com.intellij.clion.profiles.frontend

import com.intellij.clion.profiles.CLionProfileGroup
import com.intellij.clion.profiles.getProfiles
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ComboBoxAction
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.StringUtil

import javax.swing.JComponent

internal class CLionProfileComboboxAction : ComboBoxAction(), DumbAware {

    override fun getActionUpdateThread(): ActionUpdateThread {
        // Update runs off the UI thread, so it only reads group state and sets presentation
        // fields.
        return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
        // While the registry flag is off the action is hidden before any project or service
        // lookup.
        if (!Registry.get("intellij.clion.profiles.enabled").asBoolean()) {
            e.presentation.isEnabledAndVisible = false
            return
        }
        // With no project, the presentation is left unchanged.
        val project = e.project ?: return
        val frontendService = CLionProfilesFrontendService.getInstance(project)
        val groups = frontendService.getApplicableGroups()
        e.presentation.isEnabledAndVisible = groups.isNotEmpty()
        // Example: groups with selected profile "Debug" and with no selection in group "Toolchain"
        // give "Debug | Toolchain".
        val joinedGroupNames = groups.joinToString(" | ") { it.getSelectedProfileText(project) }
        // False turns off mnemonic parsing, so underscores in profile names show literally.
        e.presentation.setText(joinedGroupNames, false)
    }

    private fun CLionProfileGroup.getSelectedProfileText(project: Project): String {
        val selectedProfile = getSelectedProfile(project)
        val text = selectedProfile?.name ?: name
        // Text longer than 20 characters keeps its start and end, with the middle replaced by an
        // ellipsis.
        return StringUtil.trimMiddle(text, SWITCHER_TEXT_SEGMENT_MAX_LENGTH)
    }

    override fun createPopupActionGroup(button: JComponent, dataContext: DataContext): DefaultActionGroup {
        val group = DefaultActionGroup()
        val project = dataContext.getData(CommonDataKeys.PROJECT) ?: return group
        val groups = CLionProfilesFrontendService.getInstance(project).getApplicableGroups()
        for (possibleGroup in groups) {
            group.add(Separator.create(possibleGroup.name))
            val actions = possibleGroup.getProfiles(project)
                .map { profileToSelect -> SelectCLionProfileAction(profileToSelect, possibleGroup) }
            group.addAll(actions)
            val configurableId = possibleGroup.configurableId
            if (configurableId != null) {
                // Only groups that declare a configurable id get a settings entry, placed after
                // their profiles.
                group.add(EditCLionProfileGroupSettingsAction(possibleGroup.configurableLabel, configurableId))
            }
        }
        return group
    }

}

/**
 * This limit applies to each group's segment, not to the whole joined text.
 */
private const val SWITCHER_TEXT_SEGMENT_MAX_LENGTH = 20
