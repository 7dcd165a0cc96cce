package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp

import com.intellij.openapi.util.Key

object ClangDaemonContext {
  /** Compile commands given by hand, by input file path. */
  @JvmField
  val USER_DEFINED_COMPILATION_COMMANDS: Key<MutableMap<String, List<String>>> = Key.create("USER_DEFINED_COMPILATION_COMMANDS")
}
