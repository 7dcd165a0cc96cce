package com.jetbrains.cidr.lang.workspace.headerRoots

/**
 * A header search folder and how the compiler is told of it.
 */
class HeadersSearchPath(val path: String, val kind: Kind) {
  enum class Kind(val option: String) { USER("-I"), SYSTEM("-isystem") }
}
