package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp

import com.intellij.openapi.project.Project
import com.jetbrains.cidr.lang.daemon.clang.ClangUtils
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangLanguageService
import java.io.File

/**
 * Owns the project's clangd server.
 */
class ClangdLanguageServiceProvider(private val project: Project) {
  private var service: ClangLanguageService? = null

  /** Starts clangd (see [ClangUtils.getClangdPath]) in the project folder. */
  fun start() {
    service = ClangLanguageService(ProcessBuilder(ClangUtils.getClangdPath().first.path).directory(File(project.basePath))
                                     .redirectError(ProcessBuilder.Redirect.DISCARD).start())
  }

  /** The running server, or null when none was started or it was shut down. */
  fun getIfStarted(): ClangLanguageService? = service?.takeIf { it.isRunning() }
}
