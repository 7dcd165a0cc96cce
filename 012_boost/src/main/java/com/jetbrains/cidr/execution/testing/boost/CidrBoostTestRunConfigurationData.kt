/*
 * Boost test data: the pattern joins the suite path and the test name with "/", and a factory
 * creates the data for each configuration.
 */
package com.jetbrains.cidr.execution.testing.boost

import com.jetbrains.cidr.execution.testing.CidrTestRunConfiguration
import com.jetbrains.cidr.execution.testing.CidrTestRunConfigurationData
import com.jetbrains.cidr.execution.testing.CidrTestScopeElement
import java.util.function.Function

/**
 * Boost test data: the pattern is the path of suites and test, such as `Outer/Inner/test`.
 */
class CidrBoostTestRunConfigurationData(configuration: CidrTestRunConfiguration) :
  CidrTestRunConfigurationData<CidrTestRunConfiguration>(configuration) {
  /**
   * Nulls are dropped: suite "A/B" with test "t" gives "A/B/t", a suite alone gives "A/B", and
   * both null give "".
   */
  override fun formatPattern(scope: CidrTestScopeElement): String = listOfNotNull(scope.suiteName, scope.testName).joinToString("/")

  companion object {
    // Wraps the constructor as a java.util.function.Function for Java callers.
    @JvmField
    val FACTORY = Function<CidrTestRunConfiguration, CidrBoostTestRunConfigurationData> { CidrBoostTestRunConfigurationData(it) }
  }
}
