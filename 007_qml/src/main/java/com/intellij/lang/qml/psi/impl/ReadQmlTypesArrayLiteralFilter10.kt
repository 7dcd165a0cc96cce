/*
 * Predicate object accepting only JSArrayLiteralExpression instances; null and other values give
 * false.
 */
package com.intellij.lang.qml.psi.impl

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression

object ReadQmlTypesArrayLiteralFilter10 : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it is JSArrayLiteralExpression
    }
}
