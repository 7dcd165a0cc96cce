/*
 * Looks up the package manager's messages by key; messagePointer postpones the lookup, so each get
 * formats the message anew.
 */
package com.jetbrains.cidr.packagemanager.bundle

import com.intellij.DynamicBundle
import java.util.function.Supplier

object PackageManagerBundle {
  private val bundle = DynamicBundle(PackageManagerBundle::class.java, "messages.PackageManagerBundle")

  fun message(key: String, vararg params: Any): String = bundle.getMessage(key, *params)

  fun messagePointer(key: String, vararg params: Any): Supplier<String> = Supplier { message(key, *params) }
}
