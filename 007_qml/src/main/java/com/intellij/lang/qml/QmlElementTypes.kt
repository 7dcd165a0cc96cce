package com.intellij.lang.qml

import com.intellij.psi.tree.IElementType

/**
 * Node types of QML objects, of the names that refer to QML objects and types, and of property types.
 */
object QmlElementTypes {
  @JvmField
  val QML_ELEMENT_DECLARATION = IElementType("QML_ELEMENT_DECLARATION")

  @JvmField
  val QML_ELEMENT_REFERENCE_EXPRESSION = IElementType("QML_ELEMENT_REFERENCE_EXPRESSION")

  @JvmField
  val QML_TYPE_REFERENCE_EXPRESSION = IElementType("QML_TYPE_REFERENCE_EXPRESSION")
}
