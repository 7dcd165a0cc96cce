/*
 * The C-family language kinds: C++ and Objective-C++ count as C++, and none counts as CUDA.
 */
package com.jetbrains.cidr.lang

enum class CLanguageKind(private val cpp: Boolean) : OCLanguageKind {
  C(false),
  CPP(true),
  OBJ_C(false),
  OBJ_CPP(true);

  override fun isCpp(): Boolean = cpp

  override fun isCuda(): Boolean = false
}
