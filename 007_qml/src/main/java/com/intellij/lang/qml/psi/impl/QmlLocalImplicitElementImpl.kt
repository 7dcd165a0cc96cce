package com.intellij.lang.qml.psi.impl

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.psi.PsiElement

open class QmlLocalImplicitElementImpl(name: String, jsType: JSType?, provider: PsiElement, kind: JSImplicitElement.Type)
  : JSLocalImplicitElementImpl(name, jsType, provider, kind) {

  // Renaming yields a fresh element with the same type, parent and kind
  override fun setName(name: String): PsiElement {
    // explicitKind must be set or the !! throws; the current parent becomes the new element's
    // provider.
    return QmlLocalImplicitElementImpl(name, jsType, parent, explicitKind!!)
  }
}
