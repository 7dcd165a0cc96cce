/*
 * Supplies the Boost-specific values that the generic test framework detector works from: the
 * registered Boost run configuration type, a header name pattern, the test macro names and the
 * test library names.
 */
package com.jetbrains.cidr.execution.testing.boost

import com.intellij.execution.configurations.ConfigurationTypeBase
import com.jetbrains.cidr.execution.testing.CidrTestFrameworkDetector

class CidrBoostTestFrameworkDetector : CidrTestFrameworkDetector {
    override val testConfigurationType: ConfigurationTypeBase get() = CidrBoostTestRunConfigurationType.getInstance()

    /**
     * The bracketed dot matches only a literal dot if this string is read as a regular expression.
     */
    override val testHeaderName: String get() = "unit_test[.]hpp"

    override val testMacros: Collection<String> get() = CidrBoostTestConstants.BOOST_TEST_MACRO_NAMES

    override val testLibNames: Set<String> get() = CidrBoostTestConstants.BOOST_TEST_LIB_NAMES
}
