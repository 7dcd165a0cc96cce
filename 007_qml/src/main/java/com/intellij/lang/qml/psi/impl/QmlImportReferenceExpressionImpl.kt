/*
 * JavaScript reference-expression PSI node whose containing file is found through SharedImplUtil
 * instead of the inherited lookup. Unlike the alias node, its element type must be non-null.
 */
package com.intellij.lang.qml.psi.impl

import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.SharedImplUtil
import com.intellij.psi.tree.IElementType

class QmlImportReferenceExpressionImpl(elementType: IElementType) : JSReferenceExpressionImpl(elementType) {
    override fun getContainingFile(): PsiFile? {
        return SharedImplUtil.getContainingFile(this)
    }
}
