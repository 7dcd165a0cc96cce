/*
 * Predicate object that is true only for JSBlockStatement instances, false for null.
 */
package com.intellij.lang.qml.psi.impl

import com.intellij.lang.javascript.psi.JSBlockStatement

object ReadQmlTypesBlockFilter2 : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it is JSBlockStatement
    }
}
