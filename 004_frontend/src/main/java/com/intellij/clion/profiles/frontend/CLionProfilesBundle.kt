/*
 * Looks up localized strings in the messages.CLionProfilesBundle resource bundle, filling the
 * given parameters into the message found for a key.
 */
package com.intellij.clion.profiles.frontend

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE_FQN = "messages.CLionProfilesBundle"

internal object CLionProfilesBundle {

    private val BUNDLE = DynamicBundle(CLionProfilesBundle::class.java, BUNDLE_FQN)

    fun message(@PropertyKey(resourceBundle = BUNDLE_FQN) key: String, vararg params: Any): String {
        return BUNDLE.getMessage(key, *params)
    }

}
