package com.intellij.lang.qml

import com.intellij.openapi.fileTypes.FileType

/**
 * QML documents and the .qmltypes module descriptions, which are written in QML too.
 */
class QmlFileType private constructor() : FileType {
  override fun getName(): String = "QML"

  companion object {
    @JvmField
    val INSTANCE = QmlFileType()
  }
}
