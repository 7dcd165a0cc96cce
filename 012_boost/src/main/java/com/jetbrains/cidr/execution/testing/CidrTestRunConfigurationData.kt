package com.jetbrains.cidr.execution.testing

/**
 * The test framework's part of a test run configuration: which of the program's tests it runs.
 */
abstract class CidrTestRunConfigurationData<C : CidrTestRunConfiguration>(val configuration: C) {
  /**
   * The tests to run, in the framework's own filter syntax; null runs them all.
   */
  var testPattern: String? = null

  abstract fun formatPattern(scope: CidrTestScopeElement): String
}
