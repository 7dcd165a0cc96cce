package com.jetbrains.cidr.lang.util

import com.intellij.openapi.util.Key

object ClangdCommonUtil {
  /** Warning names (without "-W" or "-Wno-") left out of the user's clangd flags. */
  @JvmField
  val DISABLED_WARNINGS: Key<List<String>> = Key.create("CLANGD_DISABLED_WARNINGS")
}
