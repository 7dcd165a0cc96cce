package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp

import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params.ClionCompileCommandParams

/**
 * The compile command of one file as sent to clangd, with the prepared preprocessor text and how far it is trusted.
 */
data class ClangdCompilationCommand(val params: ClionCompileCommandParams, val macroDefinitions: String?, val trustworthiness: Trustworthiness)
