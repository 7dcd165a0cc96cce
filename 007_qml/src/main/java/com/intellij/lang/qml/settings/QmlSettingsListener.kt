package com.intellij.lang.qml.settings

import com.intellij.util.messages.Topic

/**
 * Told when the QML settings of the current Qt profile change what imports resolve to or whether the
 * language server runs.
 */
interface QmlSettingsListener {
  fun onResetImports() {}

  fun onLSPEnabledChanged(enabled: Boolean) {}

  companion object {
    @JvmField
    val TOPIC = Topic("QML settings", QmlSettingsListener::class.java)
  }
}
