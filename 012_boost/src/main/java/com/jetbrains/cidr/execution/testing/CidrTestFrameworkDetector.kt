package com.jetbrains.cidr.execution.testing

import com.intellij.execution.configurations.ConfigurationTypeBase
import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Tells whether sources or link libraries use a test framework, and which run configuration type runs its tests.
 */
interface CidrTestFrameworkDetector {
  val testConfigurationType: ConfigurationTypeBase

  /**
   * A pattern for the file name of the framework's header.
   */
  val testHeaderName: String

  val testMacros: Collection<String>

  val testLibNames: Set<String>

  /**
   * Whether a source file includes the framework's header or calls one of its test macros.
   */
  fun isTestFile(text: CharSequence): Boolean =
    Regex("#\\s*include\\s*[<\"]([^>\"]*/)?(?:$testHeaderName)[>\"]").containsMatchIn(text) ||
    testMacros.any { Regex("\\b$it\\s*\\(").containsMatchIn(text) }

  fun isTestLibrary(libraryNames: Collection<String>): Boolean = libraryNames.any { it in testLibNames }

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<CidrTestFrameworkDetector>("com.intellij.cidr.testFrameworkDetector")
  }
}
