/*
 * Wraps a CidrSwitchBuilder with clang helpers that each append exactly one argument and return
 * this wrapper for chaining.
 */
package com.jetbrains.cidr.lang.workspace.compiler

import com.jetbrains.cidr.lang.toolchains.CidrSwitchBuilder
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath

/**
 * Adds clang's switches to a command, each path glued to its option.
 */
class ClangSwitchBuilder(private val builder: CidrSwitchBuilder) {
  /**
   * For the path src this adds the single argument -iquotesrc, with no space between option and
   * path.
   */
  fun withQuoteIncludePath(path: String) = apply { builder.addSingleRaw("-iquote$path") }

  fun withSwitch(switch: String) = apply { builder.addSingleRaw(switch) }

  fun withHeaderSearchPath(path: HeadersSearchPath) = apply { builder.addSingleRaw(path.kind.option + path.path) }

  fun withForceInclude(path: String) = apply { builder.addSingleRaw("-include$path") }
}
