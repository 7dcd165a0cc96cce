package com.jetbrains.cidr.cpp.toolchains

import com.intellij.cidr.debugger.profiles.ConvertedAppDebugProfile
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains.Toolchain
import org.jetbrains.annotations.ApiStatus

/**
 * Suggest debug profile for a given [CPPToolchains.Toolchain], or null if there is none.
 */
@ApiStatus.Internal
interface CLionToolchainDebugProfileSuggester {

  /**
   * Returns null when no debug profile applies to the given toolchain, so callers must handle a
   * missing suggestion.
   */
  fun createDebugProfile(toolchain: Toolchain): ConvertedAppDebugProfile?
}
