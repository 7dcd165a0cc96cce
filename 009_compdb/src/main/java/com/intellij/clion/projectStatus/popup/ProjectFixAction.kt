package com.intellij.clion.projectStatus.popup

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

/**
 * An action offered as a fix in the project status popup, known there by its fix id.
 */
class ProjectFixAction(private val delegate: AnAction, val fixId: String) : AnAction(delegate.templatePresentation.text) {
  override fun actionPerformed(e: AnActionEvent) = delegate.actionPerformed(e)
}

fun AnAction.asProjectFixAction(fixId: String): AnAction = ProjectFixAction(this, fixId)
