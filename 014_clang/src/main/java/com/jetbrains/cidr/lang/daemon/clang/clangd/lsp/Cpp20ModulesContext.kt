package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp

/**
 * Where the C++20 module cache and module maps of a configuration are; "" when not set.
 */
class Cpp20ModulesContext(@JvmField val modulesCachePath: String, @JvmField val moduleMapPath: String, @JvmField val cpp20ModuleMapPath: String) {
  companion object {
    @JvmField
    val EMPTY = Cpp20ModulesContext("", "", "")
  }
}
