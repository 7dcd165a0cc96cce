/*
 * Predicate object that is true only for QmlImportDeclarationImpl instances; null and anything
 * else yield false.
 */
package com.intellij.lang.qml.psi.impl

object ComputeSnapshotDeclarationFilter : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it is QmlImportDeclarationImpl
    }
}
