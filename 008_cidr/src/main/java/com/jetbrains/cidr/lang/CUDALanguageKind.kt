/*
 * The single CUDA language kind, which reports itself as CUDA but not as C++.
 */
package com.jetbrains.cidr.lang

enum class CUDALanguageKind : OCLanguageKind {
  CUDA;

  override fun isCpp(): Boolean = false

  override fun isCuda(): Boolean = true
}
