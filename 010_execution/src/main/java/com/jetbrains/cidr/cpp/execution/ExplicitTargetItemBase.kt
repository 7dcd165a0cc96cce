package com.jetbrains.cidr.cpp.execution

import com.jetbrains.cidr.cpp.cmake.model.CMakeTarget
import javax.swing.Icon

/**
 * A build target a target chooser offers: the name passed to the build, the text shown, and the model target
 * behind it (none for meta targets).
 */
open class ExplicitTargetItemBase(val name: String, val icon: Icon?, val displayName: String, target: CMakeTarget?) {
  override fun toString(): String = displayName
}
