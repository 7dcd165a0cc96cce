/*
 * Predicate object that is true only for QmlElementDeclarationImpl instances; null gives false.
 */
package com.intellij.lang.qml.psi.impl

object ReadQmlTypesElementDeclarationFilter : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it is QmlElementDeclarationImpl
    }
}
