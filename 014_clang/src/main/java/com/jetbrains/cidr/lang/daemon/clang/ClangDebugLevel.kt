package com.jetbrains.cidr.lang.daemon.clang

/**
 * How much the clangd support logs; the level starts from the clangd.debug.level property (WARN when unset).
 */
enum class ClangDebugLevel {
  OFF, WARN, INFO, TRACE;

  companion object {
    @JvmStatic
    var current: ClangDebugLevel = valueOf(System.getProperty("clangd.debug.level", "WARN"))

    @JvmStatic
    fun isWarnOrMore(): Boolean = current >= WARN

    @JvmStatic
    fun isInfoOrMore(): Boolean = current >= INFO

    @JvmStatic
    fun isTraceOrMore(): Boolean = current >= TRACE
  }
}
