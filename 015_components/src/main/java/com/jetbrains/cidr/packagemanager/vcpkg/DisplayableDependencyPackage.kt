package com.jetbrains.cidr.packagemanager.vcpkg

/**
 * A package as the panel shows it: a port, or an installed package with its triplet and, when its port has another
 * version, that version.
 */
data class DisplayableDependencyPackage(
  val name: String,
  val version: String,
  val description: String = "",
  val triplet: String? = null,
  val availableVersion: String? = null,
) {
  val spec: String get() = if (triplet == null) name else "$name:$triplet"
}
