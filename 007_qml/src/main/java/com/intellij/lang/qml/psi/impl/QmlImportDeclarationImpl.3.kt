package com.intellij.lang.qml.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.lang.javascript.psi.types.JSRecordType
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.text.StringUtil

class QmlImportDeclarationImpl(node: ASTNode) : JSElementImpl(node) {
  companion object {
    // Builds the record type of a QML component with its property and method signatures and caches it by type name.
    private fun getOrCreateType(typeName: String, components: Map<String, QmlComponentTemplate>, typesCache: MutableMap<String, Ref<JSType>>): Ref<JSType>? {
      var result: Ref<JSType>? = typesCache[typeName]

      if (result != null) {
        return result
      }

      val component = getComponentByType(typeName, components) ?: return null
      val curTypeMembers: MutableList<JSRecordType.PropertySignature> = ArrayList()
      // The empty Ref is cached before the members are built so that a type referring to itself,
      // directly or through other types, gets this same Ref back instead of recursing forever. It
      // is filled at the end.
      result = Ref()
      typesCache[typeName] = result
      val typeSrc: JSTypeSource = JSTypeSourceFactory.createTypeSource(component.myBaseComponent, true)

      component.properties.orEmpty().forEach {
        var typeRef: Ref<JSType>? = null
        val propertySrc: JSTypeSource = JSTypeSourceFactory.createTypeSource(it.baseElement, true)
        if (it.getType().isNotEmpty()) {
          typeRef = getOrCreateType(it.getType(), components, typesCache)
          if (typeRef == null) {
            // An unknown type name falls back to a record named by that string, sharing the member
            // list that is still being filled.
            typeRef = Ref(QmlRecordType(typeSrc, curTypeMembers, it.getType()))
          }
        }

        if (it.kind != QmlMember.Kind.Method) {
          curTypeMembers.add(QmlPropertySignatureImpl(it.name, propertySrc, typeRef, it.kind))
        }
        else {
          // Method members must carry a parameter list.
          val parameters = it.parameters!!
          curTypeMembers.add(QmlMethodSignatureImpl(it.name, propertySrc, parameters.map {
            val paramType = getOrCreateType(it.type, components, typesCache)
            makeParameter(it.name, paramType?.get())
          }, typeRef ?: Ref()))
        }

        if (it.kind == QmlMember.Kind.Property) {
          // add propertyChanged for property
          val curTypeEvent = it.name.substring(0, 1)
          val curTypeEventCapital = StringUtil.capitalize(curTypeEvent)
          val curTypeEventRest = it.name.substring(1)
          // For example, "width" gives "onWidthChanged".
          val eventName = "on" + curTypeEventCapital + curTypeEventRest + "Changed"

          curTypeMembers.add(QmlPropertySignatureImpl(eventName, propertySrc, null, it.kind))
        }
      }

      // Prototype members are appended after the component's own, so its own signatures come
      // first.
      if (component.myLastPrototype is QmlRecordType) {
        curTypeMembers.addAll((component.myLastPrototype as QmlRecordType).typeMembers)
      }

      val curJSType = QmlRecordType(typeSrc, curTypeMembers, component.relatedElement.name)
      result.set(curJSType)

      return result
    }
  }

}
