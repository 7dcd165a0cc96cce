package com.jetbrains.cidr.cpp.compdb.settings

import com.intellij.openapi.externalSystem.model.settings.ExternalSystemExecutionSettings
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains

/**
 * What an import runs with: the toolchain's name, null for the default toolchain.
 */
data class CompDBExecutionSettings(val toolchainName: String?) : ExternalSystemExecutionSettings() {
  /**
   * How an import records the toolchain it used.
   */
  val toolsetDescription: String
    get() = toolchainName ?: CPPToolchains.Toolchain.getDefault()
}
