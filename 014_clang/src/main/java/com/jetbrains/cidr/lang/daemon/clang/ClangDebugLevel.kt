/*
 * The checks compare the shared current level by declaration order; with the default WARN,
 * isWarnOrMore is true and isInfoOrMore is false.
 */
package com.jetbrains.cidr.lang.daemon.clang

/**
 * How much the clangd support logs.
 */
enum class ClangDebugLevel {
  OFF, WARN, INFO, TRACE;

  companion object {
    @JvmStatic
    var current = WARN

    @JvmStatic
    fun isWarnOrMore(): Boolean = current >= WARN

    @JvmStatic
    fun isInfoOrMore(): Boolean = current >= INFO

    @JvmStatic
    fun isTraceOrMore(): Boolean = current >= TRACE
  }
}
