package com.jetbrains.cidr.execution.testing.google

import com.jetbrains.cidr.execution.testing.CidrTestRunConfiguration
import com.jetbrains.cidr.execution.testing.CidrTestRunConfigurationData
import com.jetbrains.cidr.execution.testing.CidrTestScopeElement
import java.util.function.Function

/**
 * Test data of the gtest framework: the pattern is a filter such as `Suite.Test`, or `Suite.*` for a whole suite.
 */
class CidrGoogleTestRunConfigurationData(configuration: CidrTestRunConfiguration) :
  CidrTestRunConfigurationData<CidrTestRunConfiguration>(configuration) {
  override fun formatPattern(scope: CidrTestScopeElement): String = "${scope.suiteName}.${scope.testName ?: "*"}"

  companion object {
    @JvmField
    val FACTORY = Function<CidrTestRunConfiguration, CidrGoogleTestRunConfigurationData> { CidrGoogleTestRunConfigurationData(it) }
  }
}
