/*
 * Builds a JavaScript parameter type decorator from a name, a possibly null type and an optional
 * flag that defaults to required. JvmName fixes the facade class name Java sees.
 */
@file:JvmName("QmlImportDeclarationImplKt")

package com.intellij.lang.qml.psi.impl

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl

internal fun makeParameter(name: String, type: JSType?, optional: Boolean = false): JSParameterTypeDecorator {
    // The last two arguments are always false for every parameter built here.
    return JSParameterTypeDecoratorImpl(name, type, optional, false, false)
}
