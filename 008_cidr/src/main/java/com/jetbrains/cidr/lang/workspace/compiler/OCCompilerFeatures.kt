package com.jetbrains.cidr.lang.workspace.compiler

import com.jetbrains.cidr.lang.OCLanguageStandard
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches

/**
 * Typed keys of what a compiler was found to support or was configured with.
 */
object OCCompilerFeatures {
  class Type<T>(private val name: String) {
    override fun toString() = name
  }

  object HostCompilerFlags {
    @JvmField
    val HOST_COMPILER_FLAGS = Type<CidrCompilerSwitches>("HOST_COMPILER_FLAGS")
  }

  object HostCompilerKind {
    @JvmField
    val HOST_COMPILER_KIND = Type<OCCompilerKind>("HOST_COMPILER_KIND")
  }

  /** Set for compilers that have the data placement operator "@". */
  @JvmField
  val DATA_PLACEMENT_OPERATOR = Type<Boolean>("DATA_PLACEMENT_OPERATOR")

  @JvmField
  val CUDA_TOOLKIT = Type<CUDAToolkitInfo>("CUDA_TOOLKIT")

  @JvmField
  val LANGUAGE_STANDARD = Type<OCLanguageStandard>("LANGUAGE_STANDARD")
}

/**
 * Where a CUDA toolkit is installed; blank when unknown.
 */
class CUDAToolkitInfo(val installPath: String, val isWslInstall: Boolean)
