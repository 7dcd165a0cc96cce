package com.jetbrains.cidr.execution.testing.google

import com.intellij.execution.configurations.ConfigurationTypeBase
import com.jetbrains.cidr.execution.testing.CidrTestFrameworkDetector

class CidrGoogleTestFrameworkDetector : CidrTestFrameworkDetector {
  override fun getTestConfigurationType(): ConfigurationTypeBase =
    CidrGoogleTestRunConfigurationType.getInstance()

  /**
   * The dot is written as [.] so that, read as a pattern, it matches only a literal dot.
   */
  override fun getTestHeaderName(): String = "gtest[.]h"

  override fun getTestMacros() = CidrGoogleTestConstants.GOOGLE_TEST_MACRO_PLUS_NAMES

  override fun getTestLibNames() = CidrGoogleTestConstants.GOOGLE_TEST_LIB_NAMES
}
