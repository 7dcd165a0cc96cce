/*
 * Predicate object that is true only for QmlImportReferenceExpressionImpl instances; null and
 * anything else yield false.
 */
package com.intellij.lang.qml.psi.impl

object ComputeSnapshotReferenceFilter : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it is QmlImportReferenceExpressionImpl
    }
}
