package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params

/**
 * The compile command of one file in the form the clangd protocol extension takes.
 */
data class ClionCompileCommandParams(
  val fileUri: String,
  val entryFileUri: String,
  val workingDirectory: String,
  val compilationCommand: List<String>,
  val outputPath: String,
  val usePredefines: Boolean,
)
