/*
 * Looks up Boost test UI texts by key in the messages.CidrBoostBundle resources and fills in any
 * parameters.
 */
package com.jetbrains.cidr.execution.testing.boost

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.CidrBoostBundle"

object CidrBoostBundle : DynamicBundle(CidrBoostBundle::class.java, BUNDLE) {
  /**
   * The annotation checks keys against the bundle.
   */
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
