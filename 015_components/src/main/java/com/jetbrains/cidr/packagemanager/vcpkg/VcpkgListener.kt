/*
 * Declares the message-bus topic, with its one callback, that vcpkg listeners subscribe to.
 */
package com.jetbrains.cidr.packagemanager.vcpkg

import com.intellij.util.messages.Topic

interface VcpkgListener {
  fun allPackagesReloaded()

  companion object {
    @JvmField
    val TOPIC: Topic<VcpkgListener> = Topic.create("vcpkg packages", VcpkgListener::class.java)
  }
}
