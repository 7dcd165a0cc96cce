package com.intellij.lang.qml.search.usages

import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.childrenSequence

/**
 * Finds what the qualifier of a qualified QML name `a.b` stands for: an object with the id `a`, or the
 * import aliased `a`.
 */
class QmlFindUsagesHandler {
  companion object {
    // Ids and aliases are simple names, so a dotted qualifier finds nothing.
    private fun qualifierName(ref: QmlElementReferenceExpressionImpl): String? {
      val qualifier = ref.firstChild as? QmlElementReferenceExpressionImpl ?: return null
      return qualifier.text.takeUnless { it.contains('.') }
    }

    /**
     * Ids are unique in a file, so the first object of the file whose `id:` binding names the qualifier
     * is the one. Only the text is read, no types are worked out.
     */
    fun findIdElementDeclarationFromNestedStatement(ref: QmlElementReferenceExpressionImpl): QmlElementDeclarationImpl? {
      val name = qualifierName(ref) ?: return null
      val file = ref.containingFile ?: return null
      return PsiTreeUtil.findChildrenOfType(file, QmlElementDeclarationImpl::class.java).firstOrNull { declaration ->
        val block = declaration.childrenSequence.filterIsInstance<JSBlockStatement>().firstOrNull()
        block != null && block.children.any {
          it is JSAssignmentExpression && it.firstChild is QmlElementReferenceExpressionImpl && it.firstChild.text == "id" &&
          it.node.findChildByType(JSElementTypes.VAR_STATEMENT)?.psi?.firstChild?.firstChild?.text == name
        }
      }
    }

    fun findImportDeclByAliasFromNestedStatement(ref: QmlElementReferenceExpressionImpl): QmlImportDeclarationImpl? {
      val name = qualifierName(ref) ?: return null
      return PsiTreeUtil.getChildrenOfTypeAsList(ref.containingFile, QmlImportDeclarationImpl::class.java).firstOrNull { it.alias?.text == name }
    }
  }
}
