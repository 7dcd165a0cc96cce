package com.jetbrains.cidr.execution.testing

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.execution.CidrBuildConfiguration
import com.jetbrains.cidr.execution.CidrBuildConfigurationHelper
import com.jetbrains.cidr.execution.CidrBuildTarget
import com.jetbrains.cidr.execution.CidrRunConfiguration

/**
 * Runs tests of a test program; what to run is kept in the test data of the configuration type's framework.
 */
open class CidrTestRunConfiguration(project: Project, factory: ConfigurationFactory, name: String) :
  CidrRunConfiguration<CidrBuildConfiguration, CidrBuildTarget<CidrBuildConfiguration>>(project, factory, name) {
  private val testType get() = type as CidrTestRunConfigurationTypeBase

  val testData: CidrTestRunConfigurationData<*> = testType.testDataFactory(this)

  override fun getConfigurationEditor() = testType.createTestRunConfigurationEditor(project, CidrBuildConfigurationHelper.EMPTY)
}
