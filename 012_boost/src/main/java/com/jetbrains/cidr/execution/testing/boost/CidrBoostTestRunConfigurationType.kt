/*
 * Registers the Boost test run configuration type with its id, localized name and description, and
 * an icon that is loaded lazily on first use. Other code reaches the single registered instance
 * through getInstance. The type then supplies the framework id, a factory for Boost-specific test
 * data, the settings editor and the help topic.
 */
package com.jetbrains.cidr.execution.testing.boost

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
import icons.CidrBoostIcons

class CidrBoostTestRunConfigurationType : CidrTestRunConfigurationTypeBase(
  ID,
  CidrBoostBundle.message("boost.test.configuration.name"),
  CidrBoostBundle.message("boost.test.configuration.description"),
  NotNullLazyValue.createValue { CidrBoostIcons.BoostTest }
) {
  companion object {
    /**
     * Saved run configurations refer to their type by this id, so changing it would detach
     * configurations saved earlier.
     */
    private const val ID = "CMakeBoostTestRunConfigurationType"

    @JvmStatic
    fun getInstance(): CidrBoostTestRunConfigurationType {
      // Looks up the instance that the platform registered for this class rather than creating a
      // new one.
      return ConfigurationTypeUtil.findConfigurationType(CidrBoostTestRunConfigurationType::class.java)
    }
  }

  override val frameworkId: String get() {
    return "Boost Test"
  }

  override val testDataFactory: (CidrTestRunConfiguration) -> CidrTestRunConfigurationData<*> get() {
    // A bound reference turns the FACTORY's apply method into the function type that the base
    // class expects.
    return CidrBoostTestRunConfigurationData.FACTORY::apply
  }

  override fun createTestRunConfigurationEditor(
    project: Project,
    helper: CidrBuildConfigurationHelper<out CidrBuildConfiguration, out CidrBuildTarget<*>>
  ): SettingsEditor<out CidrRunConfiguration<*, *>> {
    return CidrBoostTestRunConfigurationEditor(project, helper)
  }

  override fun getHelpTopic(): String {
    return "reference.dialogs.rundebug.CMakeBoostTestRunConfigurationType"
  }
}
