/*
 * Base for one test framework's run configuration type. Its factory makes template
 * CidrTestRunConfiguration objects. While each one is being built, it calls the type's
 * testDataFactory to get its framework test data, and it asks createTestRunConfigurationEditor for
 * its editor. Subclasses supply the framework id, the data factory and the editor.
 */
package com.jetbrains.cidr.execution.testing

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationTypeBase
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyValue
import com.jetbrains.cidr.execution.CidrBuildConfiguration
import com.jetbrains.cidr.execution.CidrBuildConfigurationHelper
import com.jetbrains.cidr.execution.CidrBuildTarget
import com.jetbrains.cidr.execution.CidrRunConfiguration
import javax.swing.Icon

/**
 * A run configuration type for one test framework; its configurations carry that framework's test data.
 */
abstract class CidrTestRunConfigurationTypeBase(id: String, displayName: String, description: String, icon: NotNullLazyValue<Icon>) :
  ConfigurationTypeBase(id, displayName, description, icon) {
  val factory: ConfigurationFactory = object : ConfigurationFactory(this) {
    // Template configurations take the type's display name as their name.
    override fun createTemplateConfiguration(project: Project): RunConfiguration = CidrTestRunConfiguration(project, this, displayName)
  }

  abstract val frameworkId: String

  /**
   * Called inside each configuration's constructor, so it must be ready before any configuration
   * is made.
   */
  abstract val testDataFactory: (CidrTestRunConfiguration) -> CidrTestRunConfigurationData<*>

  abstract fun createTestRunConfigurationEditor(
    project: Project,
    helper: CidrBuildConfigurationHelper<out CidrBuildConfiguration, out CidrBuildTarget<*>>
  ): SettingsEditor<out CidrRunConfiguration<*, *>>
}
