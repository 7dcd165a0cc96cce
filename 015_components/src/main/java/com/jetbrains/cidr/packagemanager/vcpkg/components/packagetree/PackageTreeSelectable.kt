package com.jetbrains.cidr.packagemanager.vcpkg.components.packagetree

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.jetbrains.cidr.packagemanager.vcpkg.DisplayableDependencyPackage

/** What the package tree selects into, by group, and asks to do with the selection. */
interface PackageTreeSelectable {
  val selectData: ObservableMutableProperty<SelectData>

  fun actionOnSelected(actionType: Action)

  data class SelectData(
    val installed: List<DisplayableDependencyPackage>,
    val manifest: List<DisplayableDependencyPackage>,
    val available: List<DisplayableDependencyPackage>,
  )

  enum class Action { INSTALL, REMOVE, UPGRADE }
}
