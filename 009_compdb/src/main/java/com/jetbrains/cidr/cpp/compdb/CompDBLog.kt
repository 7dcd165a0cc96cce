/*
 * Shared logger of the compilation database support, under one category.
 */
package com.jetbrains.cidr.cpp.compdb

import com.intellij.openapi.diagnostic.Logger

object CompDBLog {
  @JvmField
  val LOG: Logger = Logger.getInstance("#com.jetbrains.cidr.cpp.compdb")
}
