package com.jetbrains.cidr.lang.workspace

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps one instance of each distinct value, so equal strings of many commands share memory.
 */
class OCWorkspaceInterner {
  private val values = ConcurrentHashMap<Any, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> intern(value: T): T = (values.putIfAbsent(value, value) ?: value) as T

  fun <T : Any> internNullable(value: T?): T? = value?.let { intern(it) }
}
