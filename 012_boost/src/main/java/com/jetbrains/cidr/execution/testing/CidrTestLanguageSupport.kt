package com.jetbrains.cidr.execution.testing

/**
 * Finds the test or suite around a caret in the text of a source file.
 */
abstract class CidrTestLanguageSupport {
  abstract fun findScopeElement(text: CharSequence, offset: Int): CidrTestScopeElement?

  /**
   * The end of a test macro that starts at [start]: past its balanced arguments, then past the body in braces.
   */
  protected fun testEnd(text: CharSequence, start: Int): Int = closing(text, closing(text, start, '(', ')'), '{', '}')

  private fun closing(text: CharSequence, from: Int, open: Char, close: Char): Int {
    var depth = 0
    for (i in text.indexOf(open, from).coerceAtLeast(from) until text.length) {
      if (text[i] == open) depth++
      if (text[i] == close && --depth == 0) return i + 1
    }
    return text.length
  }
}
