/*
 * Enum declaration node in the QML tree, whose only added behaviour is finding its containing file
 * through the shared AST helper.
 */
package com.intellij.lang.qml.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.SharedImplUtil
import com.intellij.psi.tree.IElementType

class QmlEnumDeclarationImpl(elementType: IElementType?) : JSElementImpl(elementType) {
    override fun getContainingFile(): PsiFile? { return SharedImplUtil.getContainingFile(this) }
}
