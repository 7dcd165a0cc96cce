package com.intellij.lang.qml

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.LanguageFileType
import javax.swing.Icon

internal object QmlLanguage : Language("QML")

/**
 * QML documents and the .qmltypes module descriptions, which are written in QML too.
 */
class QmlFileType private constructor() : LanguageFileType(QmlLanguage) {
  override fun getName(): String = "QML"

  override fun getDescription(): String = "QML"

  override fun getDefaultExtension(): String = "qml"

  override fun getIcon(): Icon? = null

  companion object {
    @JvmField
    val INSTANCE = QmlFileType()
  }
}
