/*
 * Wraps a server process: it counts as running while the process is alive, and shutdown asks it to
 * end, then blocks until it exits.
 */
package com.jetbrains.cidr.lang.daemon.clang.clangd

/**
 * A running clangd server process.
 */
class ClangLanguageService(private val process: Process) {
  enum class Kind { Clangd, Indexer, StatelessIndexer }

  fun isRunning(): Boolean = process.isAlive

  fun shutDownServer() {
    process.destroy()
    process.waitFor()
  }
}
