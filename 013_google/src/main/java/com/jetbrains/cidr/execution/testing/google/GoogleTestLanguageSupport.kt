/*
 * Scans TEST, TEST_F and TEST_P macros for the one whose span holds the caret and takes the suite
 * and test names from its first two arguments.
 */
package com.jetbrains.cidr.execution.testing.google

import com.jetbrains.cidr.execution.testing.CidrTestLanguageSupport
import com.jetbrains.cidr.execution.testing.CidrTestScopeElement

/**
 * Finds the `TEST`, `TEST_F` or `TEST_P` around the caret.
 */
object GoogleTestLanguageSupport : CidrTestLanguageSupport() {
  private val TEST = Regex("""\bTEST(?:_F|_P)?\s*\(\s*(\w+)\s*,\s*(\w+)""")

  @JvmStatic
  fun getInstance(): GoogleTestLanguageSupport = this

  /**
   * Of the macros starting at or before the caret, takes the last one whose span reaches past it;
   * TEST(A, b) gives ("A", "b").
   */
  override fun findScopeElement(text: CharSequence, offset: Int): CidrTestScopeElement? =
    TEST.findAll(text).takeWhile { it.range.first <= offset }.lastOrNull { offset < testEnd(text, it.range.first) }
      ?.let { CidrTestScopeElement(it.groupValues[1], it.groupValues[2]) }
}
