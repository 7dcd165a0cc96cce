/*
 * JavaScript reference-expression PSI node for a QML type expression. Its containing file is
 * resolved through SharedImplUtil rather than the inherited lookup.
 */
package com.intellij.lang.qml.psi.impl

import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.SharedImplUtil
import com.intellij.psi.tree.IElementType

class QmlTypeExpressionImpl(elementType: IElementType) : JSReferenceExpressionImpl(elementType) {
    override fun getContainingFile(): PsiFile? {
        return SharedImplUtil.getContainingFile(this)
    }
}
