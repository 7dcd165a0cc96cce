/*
 * Represents the CMake "all" target as a target item with the meta-target icon and a localized
 * display name.
 */
package com.jetbrains.cidr.cpp.execution

import com.jetbrains.cidr.cpp.CMakeBundle
import com.jetbrains.cidr.cpp.cmake.model.CMakeTarget

/**
 * An object declaration gives one shared instance that every use refers to.
 */
object AllTargetItem : ExplicitTargetItemBase("all", CMakeTarget.META_TARGET_ICON, CMakeBundle.message("cmake.all.targets.name"), null)
