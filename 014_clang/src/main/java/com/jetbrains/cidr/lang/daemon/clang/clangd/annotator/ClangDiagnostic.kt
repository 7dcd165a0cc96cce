package com.jetbrains.cidr.lang.daemon.clang.clangd.annotator

/**
 * A diagnostic that clangd reported for a file.
 */
class ClangDiagnostic(val message: String)
