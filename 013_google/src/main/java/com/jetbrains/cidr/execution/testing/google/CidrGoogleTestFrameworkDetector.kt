/*
 * Identifies Google Test for the shared test-framework detection by supplying its run
 * configuration type, header name, macro names and library names, each fetched again on every
 * access.
 */
package com.jetbrains.cidr.execution.testing.google

import com.intellij.execution.configurations.ConfigurationTypeBase
import com.jetbrains.cidr.execution.testing.CidrTestFrameworkDetector

class CidrGoogleTestFrameworkDetector : CidrTestFrameworkDetector {
  override val testConfigurationType: ConfigurationTypeBase get() =
    CidrGoogleTestRunConfigurationType.getInstance()

  /**
   * The brackets make the dot literal if this name is matched as a regular expression.
   */
  override val testHeaderName: String get() = "gtest[.]h"

  override val testMacros get() = CidrGoogleTestConstants.GOOGLE_TEST_MACRO_PLUS_NAMES

  override val testLibNames get() = CidrGoogleTestConstants.GOOGLE_TEST_LIB_NAMES
}
