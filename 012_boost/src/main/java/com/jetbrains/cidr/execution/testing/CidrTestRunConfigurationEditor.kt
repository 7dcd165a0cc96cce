/*
 * Shows one labelled text field for a test run configuration's test pattern: reset copies the
 * stored pattern in, and apply writes the trimmed text back.
 */
package com.jetbrains.cidr.execution.testing

import com.intellij.openapi.options.SettingsEditor
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

/**
 * Edits the pattern of the tests a test run configuration runs.
 */
open class CidrTestRunConfigurationEditor(private val patternLabel: String) : SettingsEditor<CidrTestRunConfiguration>() {
  private val pattern = JTextField(30)

  override fun createEditor(): JComponent = JPanel().apply {
    add(JLabel(patternLabel).apply { labelFor = pattern })
    add(pattern)
  }

  override fun resetEditorFrom(configuration: CidrTestRunConfiguration) {
    // A null pattern shows as an empty field.
    pattern.text = configuration.testData.testPattern.orEmpty()
  }

  override fun applyEditorTo(configuration: CidrTestRunConfiguration) {
    // Text that is blank or only whitespace stores null, which runs all tests; "  A/b " stores
    // "A/b".
    configuration.testData.testPattern = pattern.text.trim().ifEmpty { null }
  }
}
