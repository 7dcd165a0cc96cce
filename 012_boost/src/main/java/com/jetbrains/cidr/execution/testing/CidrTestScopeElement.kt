package com.jetbrains.cidr.execution.testing

/**
 * A test, or a whole suite when [testName] is null. A suite nested in others is named by its path, outermost first.
 */
data class CidrTestScopeElement(val suiteName: String?, val testName: String?)
