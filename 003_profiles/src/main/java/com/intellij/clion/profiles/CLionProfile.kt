package com.intellij.clion.profiles

/**
 * A profile of a [CLionProfileGroup]: its [id] and a human-readable [name].
 */
data class CLionProfile(
  val id: String,
  val name: String,
)
