package com.jetbrains.cidr.execution.testing

import com.intellij.execution.configurations.RunConfiguration

/**
 * Binds a test or suite to a test run configuration by delegating to the configuration's framework test data,
 * which knows how the framework writes a test pattern.
 */
class CidrTestDelegatingBinder {
  fun bind(configuration: RunConfiguration, scope: CidrTestScopeElement): Boolean {
    val data = (configuration as? CidrTestRunConfiguration)?.testData ?: return false
    val pattern = data.formatPattern(scope)
    data.testPattern = pattern
    configuration.name = pattern
    return true
  }

  fun isBound(configuration: RunConfiguration, scope: CidrTestScopeElement): Boolean {
    val data = (configuration as? CidrTestRunConfiguration)?.testData ?: return false
    return data.testPattern == data.formatPattern(scope)
  }
}
