package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp

/**
 * How far a compile command can be trusted: the reasons that lower it as bit flags (2: guessed configuration),
 * none by default.
 */
data class Trustworthiness @JvmOverloads constructor(val reasons: Int = 0) {
  fun with(reason: Int): Trustworthiness = Trustworthiness(reasons or reason)
}
