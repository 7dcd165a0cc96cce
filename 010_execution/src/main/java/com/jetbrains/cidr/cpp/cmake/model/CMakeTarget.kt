package com.jetbrains.cidr.cpp.cmake.model

import com.intellij.icons.AllIcons
import javax.swing.Icon

/**
 * A target of a CMake project model.
 */
class CMakeTarget {
  companion object {
    /**
     * The icon of targets that stand for other targets, such as "all".
     */
    @JvmField
    val META_TARGET_ICON: Icon = AllIcons.Nodes.Module
  }
}
