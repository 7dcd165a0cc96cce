/*
 * Scans Boost test macros up to the caret and keeps the open suites on a stack. A case whose span
 * holds the caret is returned with the suite path joined by "/". Otherwise the innermost open
 * suite is returned.
 */
package com.jetbrains.cidr.execution.testing.boost

import com.jetbrains.cidr.execution.testing.CidrTestLanguageSupport
import com.jetbrains.cidr.execution.testing.CidrTestScopeElement

/**
 * Finds the innermost Boost test case around the caret, else the innermost suite the caret is in.
 */
object BoostTestLanguageSupport : CidrTestLanguageSupport() {
  /**
   * Group 1 is SUITE_END, SUITE or CASE, and group 2 is the name; for BOOST_AUTO_TEST_SUITE_END()
   * the name is empty.
   */
  private val MACRO = Regex("""\bBOOST_(?:AUTO|FIXTURE|DATA)_TEST_(SUITE_END|SUITE|CASE)(?:_TEMPLATE)?\s*\(\s*(\w*)""")

  @JvmStatic
  fun getInstance(): BoostTestLanguageSupport = this

  override fun findScopeElement(text: CharSequence, offset: Int): CidrTestScopeElement? {
    val suites = ArrayList<String>()
    for (macro in MACRO.findAll(text)) {
      // Macros that start after the caret cannot enclose it.
      if (macro.range.first > offset) break
      val (kind, name) = macro.destructured
      // An unmatched suite end leaves an empty stack as it is.
      when (kind) {
        "SUITE" -> suites += name
        "SUITE_END" -> suites.removeLastOrNull()
        else -> if (offset < testEnd(text, macro.range.first)) {
          // Inside suites Outer and Inner, case t gives ("Outer/Inner", "t"); outside any suite,
          // the suite name is null.
          return CidrTestScopeElement(suites.joinToString("/").ifEmpty { null }, name)
        }
      }
    }
    return if (suites.isEmpty()) null else CidrTestScopeElement(suites.joinToString("/"), null)
  }
}
