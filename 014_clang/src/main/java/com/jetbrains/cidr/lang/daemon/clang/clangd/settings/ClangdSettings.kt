package com.jetbrains.cidr.lang.daemon.clang.clangd.settings

import com.intellij.openapi.project.Project

/**
 * The project's clangd settings; [clangFlags] is a comma-separated list of extra flags.
 */
class ClangdSettings {
  var isClangdOn = true
  var isIndexerOn = false
  var isClangTidyViaClangd = true
  var isNavigationViaClangd = true
  var isParameterInfoViaClangd = true
  var clangFlags = ""

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ClangdSettings = project.getService(ClangdSettings::class.java)
  }
}
