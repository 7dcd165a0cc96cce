/*
 * Reference-expression PSI node for a QML property declaration. During resolve it offers an
 * implicit change-handler element, named after the property in its direct assignment child. It
 * then defers to the inherited JavaScript declaration processing. The containing file comes from
 * SharedImplUtil.
 */
package com.intellij.lang.qml.psi.impl

import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.ResolveState
import com.intellij.psi.impl.source.tree.SharedImplUtil
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.tree.IElementType

class QmlPropertyDeclarationImpl(elementType: IElementType?) : JSReferenceExpressionImpl(elementType) {
    override fun getContainingFile(): PsiFile? {
        return SharedImplUtil.getContainingFile(this)
    }

    // Offers an implicit "on...Changed" property for the assigned property before the default processing
    override fun processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement?, place: PsiElement): Boolean {
        // Without a direct assignment child there is no property name to derive a handler from, so
        // only the inherited processing runs.
        val assignment = findChildByType(JSElementTypes.ASSIGNMENT_EXPRESSION) ?: return super.processDeclarations(processor, state, lastParent, place)

        // An assignment with no child nodes also falls back to the inherited processing alone.
        val propName = assignment.firstChildNode ?: return super.processDeclarations(processor, state, lastParent, place)

        if (containingFile != null) {
            // If the assignment's first child text is "width", the name becomes "onWidthChanged".
            // The element has no type and uses this node as its provider.
            val property = QmlLocalImplicitElementImpl("on" + StringUtil.capitalize(propName.text) + "Changed", null, this, JSImplicitElement.Type.Property)

            // A false result tells the caller that the processor stopped, so the inherited
            // declarations are never offered.
            if (!processor.execute(property, state)) return false
        }
        return super.processDeclarations(processor, state, lastParent, place)
    }
}
