package com.jetbrains.cidr.packagemanager.vcpkg

import com.intellij.openapi.observable.properties.AtomicProperty
import java.nio.file.Path

/** One configured vcpkg: its root, its executable, and the package lists last read from it. */
class VCPKGPackageManager(val vcpkgRoot: Path, val executable: Path) {
  val installedPackagesList = AtomicProperty<List<DisplayableDependencyPackage>>(emptyList())
  val packages = AtomicProperty<List<DisplayableDependencyPackage>>(emptyList())
  val upgradable = AtomicProperty<List<DisplayableDependencyPackage>>(emptyList())
}
