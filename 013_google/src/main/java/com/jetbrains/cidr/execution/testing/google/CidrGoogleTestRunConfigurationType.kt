/*
 * Describes the Google Test run configuration type to the generic test base. The base receives the
 * ID, localized texts and icon through its constructor, and it calls the overrides when it needs a
 * configuration's data object or editor. getInstance returns the registered instance, so every
 * caller shares it.
 */
package com.jetbrains.cidr.execution.testing.google

import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyValue
import com.jetbrains.cidr.execution.CidrBuildConfiguration
import com.jetbrains.cidr.execution.CidrBuildConfigurationHelper
import com.jetbrains.cidr.execution.CidrBuildTarget
import com.jetbrains.cidr.execution.CidrRunConfiguration
import com.jetbrains.cidr.execution.testing.CidrTestRunConfiguration
import com.jetbrains.cidr.execution.testing.CidrTestRunConfigurationData
import com.jetbrains.cidr.execution.testing.CidrTestRunConfigurationTypeBase
import icons.CidrGoogleIcons

/**
 * The icon is wrapped in a lazy value, so it is loaded on first use rather than when the type is
 * created.
 */
class CidrGoogleTestRunConfigurationType : CidrTestRunConfigurationTypeBase(ID, CidrGoogleBundle.message("gtest.test.configuration.name"), CidrGoogleBundle.message("gtest.test.configuration.description"), NotNullLazyValue.createValue { CidrGoogleIcons.GoogleTest }) {
  companion object {
    /**
     * This string is the type's identifier despite its CMake prefix, so anything that refers to
     * the type by ID depends on it staying unchanged.
     */
    private const val ID = "CMakeGoogleTestRunConfigurationType"

    @JvmStatic
    fun getInstance(): CidrGoogleTestRunConfigurationType {
      return ConfigurationTypeUtil.findConfigurationType(CidrGoogleTestRunConfigurationType::class.java)
    }
  }

  override val frameworkId: String
    get() = "Google Test"

  // Each configuration gets its data object by passing itself to the factory's apply method.
  override val testDataFactory: (CidrTestRunConfiguration) -> CidrTestRunConfigurationData<*>
    get() = CidrGoogleTestRunConfigurationData.FACTORY::apply

  override fun createTestRunConfigurationEditor(project: Project, helper: CidrBuildConfigurationHelper<out CidrBuildConfiguration, out CidrBuildTarget<*>>):
    SettingsEditor<out CidrRunConfiguration<*, *>> {
    return CidrGoogleTestRunConfigurationEditor(project, helper)
  }

  override fun getHelpTopic(): String {
    return "reference.dialogs.rundebug.CMakeGoogleTestRunConfigurationType"
  }
}
