/*
 * Looks up gtest UI texts by key in the messages.CidrGoogleBundle resources and fills in any
 * parameters.
 */
package com.jetbrains.cidr.execution.testing.google

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.CidrGoogleBundle"

object CidrGoogleBundle : DynamicBundle(CidrGoogleBundle::class.java, BUNDLE) {
  /**
   * The annotation checks keys against the bundle.
   */
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
