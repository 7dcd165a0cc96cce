/*
 * Produces Boost test run configurations from code context by giving the generic scope-element
 * producer a delegating binder and the Boost language support. It then points the producer at the
 * factory of the registered Boost configuration type. The type parameters only need to fit the
 * build configuration, target and run configuration bounds.
 */
package com.jetbrains.cidr.execution.testing.boost

import com.intellij.execution.configurations.ConfigurationFactory
import com.jetbrains.cidr.execution.CidrBuildConfiguration
import com.jetbrains.cidr.execution.CidrBuildTarget
import com.jetbrains.cidr.execution.CidrRunConfiguration
import com.jetbrains.cidr.execution.testing.CidrTestDelegatingBinder
import com.jetbrains.cidr.execution.testing.CidrTestScopeElement
import com.jetbrains.cidr.execution.testing.CidrTestWithScopeElementsRunConfigurationProducer

class CidrBoostTestRunConfigurationProducer<
  BC : CidrBuildConfiguration,
  TARGET : CidrBuildTarget<BC>,
  CONFIGURATION : CidrRunConfiguration<BC, TARGET>>
    : CidrTestWithScopeElementsRunConfigurationProducer<BC, TARGET, CONFIGURATION, CidrTestScopeElement>(
        CidrTestDelegatingBinder(),
        BoostTestLanguageSupport.getInstance()
) {
    /**
     * Each call looks up the registered type again instead of caching it.
     */
    override fun getConfigurationFactory(): ConfigurationFactory =
        CidrBoostTestRunConfigurationType.getInstance().factory
}
