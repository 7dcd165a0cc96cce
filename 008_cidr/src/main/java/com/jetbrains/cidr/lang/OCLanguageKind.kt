package com.jetbrains.cidr.lang

/**
 * The language a source file is compiled as.
 */
interface OCLanguageKind {
  fun isCpp(): Boolean

  fun isCuda(): Boolean
}
