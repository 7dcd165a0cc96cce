/*
 * Returns localized messages from the named resource bundle by key, with the given parameters
 * filled in.
 */
package com.intellij.clion.west

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

/**
 * Used by both the bundle and the PropertyKey annotation, so keys are checked against the same
 * bundle.
 */
@NonNls
private const val BUNDLE_FQN = "messages.CLionWestBundle"

object CLionWestBundle {
  private val BUNDLE = DynamicBundle(CLionWestBundle::class.java, BUNDLE_FQN)

  fun message(@PropertyKey(resourceBundle = BUNDLE_FQN) key: String, vararg params: Any): String {
    return BUNDLE.getMessage(key, *params)
  }
}
