/*
 * Each compiler family is a singleton object implementing the marker interface, with toString as
 * its display name. UnknownCompilerKind is the fallback kind.
 */
package com.jetbrains.cidr.lang.workspace.compiler

/**
 * The family of a compiler; kinds are compared by identity.
 */
interface OCCompilerKind

object GCCCompilerKind : OCCompilerKind {
  override fun toString() = "GCC"
}

object ClangCompilerKind : OCCompilerKind {
  override fun toString() = "Clang"
}

object MSVCCompilerKind : OCCompilerKind {
  override fun toString() = "MSVC"
}

object ClangClCompilerKind : OCCompilerKind {
  override fun toString() = "clang-cl"
}

object UnknownCompilerKind : OCCompilerKind {
  override fun toString() = "Unknown"
}
