package com.intellij.lang.qml.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.qml.QmlFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.util.firstChildOfType
import com.intellij.util.concurrency.annotations.RequiresReadLock
import org.jetbrains.annotations.TestOnly

class QmlImportDeclarationImpl(node: ASTNode) : JSElementImpl(node) {

  companion object {
    private val myBuiltinTypes: HashMap<String, Ref<JSType>> = createBuiltinTypes()

    /**
     * Associate each component with its jsType and properties using the prototypes and members info.
     */
    private fun setUpComponents(allComponents: MutableMap<String, QmlComponentTemplate>,
                                typesCache: MutableMap<String, Ref<JSType>>,
                                members: MutableMap<String, MutableList<QmlMember>>,
                                prototypes: MutableMap<String, String>) {
      for (component in allComponents.values) {
        val itemProperties = members[component.type]
        var qtPrototypeName = prototypes[component.type]
        // Walks the prototype chain from the nearest ancestor outward, appending each ancestor's
        // members to this type's member list (the list held in members, not a copy).
        while (qtPrototypeName != null) {
          val curMembers = members[qtPrototypeName]
          if (curMembers != null) {
            // Inherited "id" members are dropped; the component's own members are kept as they
            // are.
            val currentProperties = curMembers.filterNot { it.name == "id" }
            // Assumes the component has its own member list whenever an ancestor has members.
            itemProperties!!.addAll(currentProperties)
          }
          else {
            // An ancestor with no members is skipped in favour of its own prototype.
            if (prototypes[qtPrototypeName] != null) {
              qtPrototypeName = prototypes[qtPrototypeName]
              continue
            }
            else {
              // The chain ends at a name with neither members nor prototype; if it is a known
              // type, it becomes the last prototype.
              val prototype = typesCache[qtPrototypeName]
              if (prototype != null) {
                component.myLastPrototype = prototype.get()
              }
              break
            }
          }
          qtPrototypeName = prototypes[qtPrototypeName]
        }
        component.properties = itemProperties
      }

      // Types are resolved only after the first loop has set every component's properties.
      for (component in allComponents.values) {
        val jsType = getOrCreateType(component.type, allComponents, typesCache)
        if (jsType != null) {
          component.setJSType(jsType.get())
        }
      }
    }

    @RequiresReadLock
    @TestOnly
    fun readQmlTypesTest(project: Project, fileText: String, provider: PsiElement): Map<String, QmlComponentTemplate> {
      val allComponents = linkedMapOf<String, QmlComponentTemplate>()
      // Copies the builtin types so that new entries never reach the shared map.
      val typesCache = myBuiltinTypes.toMutableMap()
      val members = linkedMapOf<String, MutableList<QmlMember>>()
      val prototypes = linkedMapOf<String, String>()

      val componentElement = QmlLocalImplicitElementImpl("Component", null, provider, JSImplicitElement.Type.Class)
      val componentTemplate = QmlComponentTemplate(componentElement, "Component", null)
      val componentType = getOrCreateType("Component", allComponents, typesCache)
      componentTemplate.setJSType(componentType!!.get())

      allComponents["Component"] = componentTemplate
      val file = PsiFileFactory.getInstance(project).createFileFromText("dummy", QmlFileType.INSTANCE, fileText)
      readQmlTypesFromFile(file, allComponents, typesCache, members, prototypes)
      setUpComponents(allComponents, typesCache, members, prototypes)

      return allComponents
    }

    /**
     * Returns empty strings for a missing name or type; names starting with "_q_" also give an
     * empty name, while the type is still read.
     */
    private fun extractNameAndType(scope: PsiElement): Pair<String, String> {
      var name = ""
      var type = ""

      val nameElem = scope.children.firstOrNull { (it is JSAssignmentExpression) && it.children.size > 1 && (it.children[0].text == "name") }
      val typeElem = scope.children.firstOrNull { (it is JSAssignmentExpression) && it.children.size > 1 && (it.children[0].text == "type") }
      if (nameElem != null) {
        val nameLiteral = nameElem.firstChildOfType<JSLiteralExpression>()
        if (nameLiteral != null) {
          val nameStr = nameLiteral.stringValue
          if (nameStr != null && !nameStr.startsWith("_q_")) {
            name = nameStr
          }
        }
      }

      if (typeElem != null) {
        val typeLiteral = typeElem.firstChildOfType<JSLiteralExpression>()
        if (typeLiteral != null) {
          val typeStr = typeLiteral.stringValue
          if (typeStr != null) type = typeStr
        }
      }
      return Pair(name, type)
    }
  }
}
