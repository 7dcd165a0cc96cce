package com.intellij.lang.qml.psi.impl

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiFile
import com.intellij.psi.util.childrenSequence
import com.intellij.util.text.UniqueNameGenerator
import kotlin.streams.asSequence

class QmlImportDeclarationImpl : JSElementImpl(null) {

    companion object {

        /**
         * Reads every Component in the file's first element block into the four maps; a file
         * without that structure adds nothing.
         */
        private fun readQmlTypesFromFile(file: PsiFile,
                                         allComponents: MutableMap<String, QmlComponentTemplate>,
                                         typesCache: MutableMap<String, Ref<JSType>>,
                                         members: MutableMap<String, MutableList<QmlMember>>,
                                         prototypes: MutableMap<String, String>) {
            // file -> QmlElementDeclaration -> JSBlockStatement
            val optModuleElem = file.childrenSequence.filterIsInstance<QmlElementDeclarationImpl>().firstOrNull()
                ?: return

            val moduleScope = optModuleElem.childrenSequence.filterIsInstance<JSBlockStatement>().firstOrNull()
                ?: return

            val nameGenerator = UniqueNameGenerator()
            val components: Sequence<QmlElementDeclarationImpl> = moduleScope.children
                .filter { it is QmlElementDeclarationImpl && it.children.isNotEmpty() && it.children[0].text == "Component" }
                .asSequence()
                .map { it as QmlElementDeclarationImpl }

            components.forEach { component ->
                val componentScope = component.childrenSequence
                    .filterIsInstance<JSBlockStatement>()
                    .firstOrNull() ?: return@forEach

                val exports = componentScope.children
                    .firstOrNull { it is JSAssignmentExpression && it.children.size > 1 && it.children[0].text == "exports" }

                val componentName = componentScope.children
                    .firstOrNull { it is JSAssignmentExpression && it.children.size > 1 && it.children[0].text == "name" }
                    ?: return@forEach

                val componentNameLiteral = componentName.childrenSequence
                    .filterIsInstance<JSLiteralExpression>()
                    .firstOrNull() ?: return@forEach

                val type = extractName(componentNameLiteral, false).first
                // A component without a usable name is skipped before anything is recorded.
                if (type.isEmpty())
                    return@forEach

                var item: QmlLocalImplicitElementImpl? = null
                var uniqueName = ""

                // check if it's a private type
                if (exports == null) {
                    // create an implicit element with unique id
                    val suffix = file.virtualFile?.path ?: ""
                    // The generated name is distinct within this file, and the file path suffix
                    // keeps private types from different files apart; a file without a virtual
                    // file adds no suffix.
                    uniqueName = nameGenerator.generateUniqueName("jetbrainsReserved") + suffix
                    item = QmlLocalImplicitElementImpl(uniqueName, null, component, JSImplicitElement.Type.Class)
                } else {
                    // exports
                    val exportsArray = exports.childrenSequence
                        .filterIsInstance<JSArrayLiteralExpression>()
                        .firstOrNull()

                    // An exports entry with no array or an empty array drops the component
                    // entirely instead of treating it as private.
                    if (exportsArray == null || exportsArray.expressions.isEmpty())
                        return@forEach // no export name

                    // create an implicit element with real export name
                    val expr = exportsArray.expressions[0]

                    // Only the first export is used; any further exports are ignored.
                    val nameAndVersion = extractName(expr as JSLiteralExpression, true)
                    item = QmlLocalImplicitElementImpl(nameAndVersion.first, null, component, JSImplicitElement.Type.Class)
                    uniqueName += nameAndVersion.first + nameAndVersion.second
                }

                // Private types use the generated name as both item name and map key, so this
                // check matches the key only for them; an exported key also carries the version.
                if (item == null || allComponents.containsKey(item.name)) {
                    return@forEach // no component name or a duplicate
                }

                val elementDeclaration = QmlComponentTemplate(item, type, component)
                // The key is the generated name plus path for a private type, or export name
                // followed by version for an exported one.
                allComponents[uniqueName] = elementDeclaration

                // extract all properties, methods and signals
                val currentMembers = mutableListOf<QmlMember>()
                // Every component gets an implicit id property ahead of its declared members.
                currentMembers.add(QmlMember(QmlMember.Kind.Property, "id"))

                val props: Sequence<QmlElementDeclarationImpl> = componentScope.children
                    .filter { it is QmlElementDeclarationImpl && it.children.size > 1 && it.children[0].text in listOf("Property", "Method", "Signal") }
                    .asSequence()
                    .map {it as QmlElementDeclarationImpl }

                props.forEach { prop ->
                    run {
                        val propScope = prop.childrenSequence
                            .filterIsInstance<JSBlockStatement>()
                            .firstOrNull() ?: return@forEach

                        val propNameAndType = extractNameAndType(propScope)
                        if (propNameAndType.first.isEmpty())
                            return@forEach

                        var kind = QmlMember.Kind.Property
                        val propKind = prop.children[0]
                        when (propKind.text) {
                            "Method" -> kind = QmlMember.Kind.Method
                            "Signal" -> kind = QmlMember.Kind.Signal
                        }

                        if (kind == QmlMember.Kind.Method) {
                            // extract signature
                            val parameters = mutableListOf<QmlMember>()
                            val parameter = propScope.children.filter { it is QmlElementDeclarationImpl && it.children[0].text == "Parameter" }

                            parameter.forEach {
                                val nodeScope = it.childrenSequence
                                    .filterIsInstance<JSBlockStatement>()
                                    .firstOrNull() ?: return@forEach

                                val nameAndType = extractNameAndType(nodeScope)
                                // A parameter with an empty type is left out of the signature.
                                if (!nameAndType.second.isEmpty())
                                    parameters.add(QmlMember(QmlMember.Kind.Property, nameAndType.first, nameAndType.second, it))
                            }

                            currentMembers.add(QmlMember(propNameAndType.first, propNameAndType.second, parameters, prop))
                        } else {
                            currentMembers.add(QmlMember(kind, propNameAndType.first, propNameAndType.second, prop))
                        }
                    }
                }

                // extract all enums
                val enumDecls: Sequence<QmlElementDeclarationImpl> = componentScope.children
                    .filter { it is QmlElementDeclarationImpl && it.children.size > 1 && it.children[0].text == "Enum" }
                    .asSequence()
                    .map { it as QmlElementDeclarationImpl }

                enumDecls.forEach { enum ->
                    run {
                        val enumScope = enum.childrenSequence
                            .filterIsInstance<JSBlockStatement>()
                            .firstOrNull() ?: return@forEach

                        val enumName = enumScope.childrenSequence
                            .firstOrNull { it is JSAssignmentExpression && it.children.size > 1 && it.children[0].text == "name" }
                            ?: return@forEach

                        val nameLiteral = enumName.childrenSequence
                            .filterIsInstance<JSLiteralExpression>()
                            .firstOrNull() ?: return@forEach

                        val enumTypeName = nameLiteral.stringValue!!

                        val typeSrc = JSTypeSourceFactory.createTypeSource(enum, true)
                        val enumTypeMembers = mutableListOf<QmlPropertySignatureImpl>()
                        /**
                         * The ref is created empty so every enum value's signature can point at
                         * the enum type before that type exists; it is filled once all values are
                         * collected.
                         */
                        val enumTypeRef = Ref<JSType>()

                        // extract enum values
                        val value = enumScope.children
                            .firstOrNull { it is JSAssignmentExpression && it.children.size > 1 && it.children[0].text == "values" }

                        /**
                         * Without a values array the enum still gets its type, only with no
                         * members.
                         */
                        run {
                            val enumValues = value?.childrenSequence
                                ?.filterIsInstance<JSArrayLiteralExpression>()?.firstOrNull()
                                ?: return@run

                            // Entries that are not literals are skipped, and so are literals with
                            // no string value.
                            val enumValuesExprs = enumValues.expressionStream.asSequence()
                                .filterIsInstance(JSLiteralExpression::class.java)

                            enumValuesExprs.forEach {
                                val name = it.stringValue

                                if (name != null) {
                                    currentMembers.add(QmlMember(QmlMember.Kind.EnumValue, name, enumTypeName, it))

                                    val source = JSTypeSourceFactory.createTypeSource(it, true)
                                    enumTypeMembers.add(QmlPropertySignatureImpl(name, source, enumTypeRef, QmlMember.Kind.EnumValue))
                                }
                            }
                        }

                        val enumJSType = QmlRecordType(typeSrc, enumTypeMembers, enumTypeName, false)
                        /**
                         * Filling the ref here completes the cycle: the record type holds the
                         * value signatures, and each signature refers back to this type.
                         */
                        enumTypeRef.set(enumJSType)
                        /**
                         * Enum types are cached by bare name, so a later enum with the same name
                         * replaces an earlier one.
                         */
                        typesCache[enumTypeName] = enumTypeRef
                    }
                }

                // Members are keyed by the component's type name, not by the map key used in
                // allComponents.
                members[type] = currentMembers

                // prototypes
                val prototypeName = componentScope.children
                    .firstOrNull { it is JSAssignmentExpression && it.children.size > 1 && it.children[0].text == "prototype" }

                // A prototype is optional; its absence only ends processing after members are
                // stored.
                if (prototypeName == null)
                    return@forEach

                val prototypeNameLiteral = prototypeName.childrenSequence
                    .filterIsInstance<JSLiteralExpression>()
                    .firstOrNull() ?: return@forEach

                prototypes[type] = prototypeNameLiteral.stringValue!!
            }
        }
    }
}
