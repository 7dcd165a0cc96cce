/*
 * The combo box is created by createComponent and dropped by disposeUIResources. In between, reset
 * loads the stored toolchain name into it and isModified compares the two. apply writes the choice
 * back to CompDBLocalSettings and marks every linked project dirty.
 */
package com.jetbrains.cidr.cpp.compdb.settings.control

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.compdb.CompDBBundle
import com.jetbrains.cidr.cpp.compdb.CompDBUtil
import com.jetbrains.cidr.cpp.compdb.settings.CompDBLocalSettings
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsComboBox
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * The settings page of compilation database projects: the toolchain their imports use. A changed toolchain marks the
 * linked projects for a reimport.
 */
class CompDBConfigurable(private val project: Project) : Configurable {
  private var toolchains: CPPToolchainsComboBox? = null

  /**
   * The settings service is looked up on each use, not kept.
   */
  private val settings get() = CompDBLocalSettings.getInstance(project)

  override fun getDisplayName() = CompDBBundle.message("external.system.name")

  override fun createComponent(): JComponent {
    val comboBox = CPPToolchainsComboBox()
    toolchains = comboBox
    return JPanel(BorderLayout()).apply {
      add(JLabel(CompDBBundle.message("settings.toolchain.label")), BorderLayout.WEST)
      add(comboBox)
    }
  }

  override fun reset() {
    toolchains?.reset(settings.toolchainName)
  }

  /**
   * Before the component exists nothing counts as modified. A null name, meaning the default
   * toolchain, compares like any other value.
   */
  override fun isModified() = toolchains != null && toolchains?.toolchainName != settings.toolchainName

  override fun apply() {
    // Skipping an unchanged apply avoids marking every linked project for a reimport.
    if (!isModified()) return
    settings.toolchainName = toolchains?.toolchainName
    CompDBUtil.markAllCompDBProjectsDirty(project)
  }

  override fun disposeUIResources() {
    toolchains?.dispose()
    toolchains = null
  }
}
