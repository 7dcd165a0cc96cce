package com.intellij.cidr.debugger.profiles

/**
 * A debugger profile made for an application, for example from a toolchain.
 */
data class ConvertedAppDebugProfile(val name: String)
