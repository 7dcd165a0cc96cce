/*
 * Function-typed predicate that is true only for JSLiteralExpression instances; null and other
 * values yield false.
 */
package com.intellij.lang.qml.psi.impl

import com.intellij.lang.javascript.psi.JSLiteralExpression

object ReadQmlTypesFilterIsInstanceLiteral : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it is JSLiteralExpression
    }
}
