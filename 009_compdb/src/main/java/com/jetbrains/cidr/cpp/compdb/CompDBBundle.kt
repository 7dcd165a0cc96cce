/*
 * Looks up localized messages of the compilation database support in the messages.CompDBBundle
 * resource bundle, filling placeholders from the given parameters.
 */
package com.jetbrains.cidr.cpp.compdb

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE_FQN = "messages.CompDBBundle"

object CompDBBundle {
  private val BUNDLE = DynamicBundle(CompDBBundle::class.java, BUNDLE_FQN)

  fun message(@PropertyKey(resourceBundle = BUNDLE_FQN) key: String, vararg params: Any): String {
    return BUNDLE.getMessage(key, *params)
  }
}
