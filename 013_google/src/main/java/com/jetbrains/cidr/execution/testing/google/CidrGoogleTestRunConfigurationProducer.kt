/*
 * Produces Google Test run configurations from source context. It hands a delegating binder and
 * the Google Test language support to the generic scope-element producer, which does the work.
 * Only the choice of configuration factory is made here.
 */
package com.jetbrains.cidr.execution.testing.google

import com.intellij.execution.configurations.ConfigurationFactory
import com.jetbrains.cidr.execution.CidrBuildConfiguration
import com.jetbrains.cidr.execution.CidrBuildTarget
import com.jetbrains.cidr.execution.CidrRunConfiguration
import com.jetbrains.cidr.execution.testing.CidrTestDelegatingBinder
import com.jetbrains.cidr.execution.testing.CidrTestScopeElement
import com.jetbrains.cidr.execution.testing.CidrTestWithScopeElementsRunConfigurationProducer

class CidrGoogleTestRunConfigurationProducer<BC : CidrBuildConfiguration, TARGET : CidrBuildTarget<BC>, CONFIGURATION : CidrRunConfiguration<BC, TARGET>> :
  CidrTestWithScopeElementsRunConfigurationProducer<BC, TARGET, CONFIGURATION, CidrTestScopeElement>(
    CidrTestDelegatingBinder(),
    GoogleTestLanguageSupport.getInstance()
  ) {

  /**
   * The factory comes from the registered type singleton, the same one the detector reports, so
   * configurations produced here belong to that type.
   */
  override fun getConfigurationFactory(): ConfigurationFactory {
    return CidrGoogleTestRunConfigurationType.getInstance().factory
  }
}
