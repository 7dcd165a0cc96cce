package com.intellij.lang.qml.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.primitives.JSIntType
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.VirtualFile

/**
 * PSI element for a QML import; the companion holds the built-in type table and lookups for module
 * description files under a root directory.
 */
class QmlImportDeclarationImpl(node: ASTNode) : JSElementImpl(node) {
  companion object {
    // Builds the table of QML built-in types, keyed by type name.
    private fun createBuiltinTypes(): HashMap<String, Ref<JSType>> {
      // Order of insertion matters: later entries look up earlier ones by key, and a missing key
      // makes `!!` throw or leaves a member with a null type.
      val builtinTypes = HashMap<String, Ref<JSType>>()
      val typeSrc = JSTypeSourceFactory.createTypeSource(null, true)

      builtinTypes.put("bool", Ref.create(JSBooleanLiteralTypeImpl(true, true, typeSrc)))
      builtinTypes.put("int", Ref.create(JSIntType(true, typeSrc, JSTypeContext.INSTANCE)))
      // "double" and "real" share one Ref, so both names resolve to the same type object, and
      // setting that Ref changes both.
      val doubleType = Ref.create<JSType>(JSNamedTypeFactory.createNumberPrimitiveType(typeSrc))
      builtinTypes.put("double", doubleType)
      builtinTypes.put("real", doubleType)
      // This Ref is reused as the type of many members below, so all of them see the same string
      // type.
      val stringType = Ref.create<JSType>(JSNamedTypeFactory.createStringPrimitiveType(typeSrc))
      builtinTypes.put("QString", stringType)

      // Each of these names gets its own record type with no members.
      for (s in sequenceOf("url", "date", "point", "rect", "size", "color")) {
        builtinTypes.put(s, Ref.create(QmlRecordType(typeSrc, emptyList(), s, false, stringType.get())))
      }

      val qtObjectTypeMembers = buildList {
        add(QmlPropertySignatureImpl("id", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("objectName", typeSrc, stringType, QmlMember.Kind.Property))
      }
      builtinTypes.put("QtObject", Ref.create(QmlRecordType(typeSrc, qtObjectTypeMembers, "QtObject")))

      // Needs "real", "url", "QtObject" and "QString" already in the map; those are read here by
      // key.
      val componentTypeMembers = buildList {
        add(QmlPropertySignatureImpl("id", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("progress", typeSrc, builtinTypes.get("real"), QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("status", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("url", typeSrc, builtinTypes.get("url"), QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("onCompleted", typeSrc, null, QmlMember.Kind.Signal))
        add(QmlPropertySignatureImpl("onDestruction", typeSrc, null, QmlMember.Kind.Signal))

        add(QmlMethodSignatureImpl("createObject", typeSrc,
      listOf(makeParameter("parent", builtinTypes.get("QtObject")!!.get()), makeParameter("properties", null, true)),
      builtinTypes.get("QtObject")!!))
        add(QmlMethodSignatureImpl("errorString", typeSrc, emptyList(), builtinTypes.get("QString")!!))
        // The return type is an empty Ref rather than a looked-up type.
        add(QmlMethodSignatureImpl("incubateObject", typeSrc,
      listOf(makeParameter("parent", builtinTypes.get("QtObject")!!.get()), makeParameter("properties", null),
             makeParameter("mode", null)), Ref.create()))
      }
      builtinTypes.put("Component", Ref.create(QmlRecordType(typeSrc, componentTypeMembers, "Component")))

      // Reads "bool" and "QtObject", so it must come after both are inserted.
      val bindingTypeMembers = buildList {
        add(QmlPropertySignatureImpl("delayed", typeSrc, builtinTypes.get("bool"), QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("property", typeSrc, stringType, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("restoreMode", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("target", typeSrc, builtinTypes.get("QtObject"), QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("value", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("when", typeSrc, builtinTypes.get("bool"), QmlMember.Kind.Property))
      }
      builtinTypes.put("Binding", Ref.create(QmlRecordType(typeSrc, bindingTypeMembers, "Binding")))

      val localeTypeMembers = buildList {
        for (s in sequenceOf("amText", "decimalPoint", "exponential", "groupSeparator", "name", "nativeCountryName",
                             "nativeLanguageName", "negativeSign", "percent", "pmText", "positiveSign", "zeroDigit")) {
          add(QmlPropertySignatureImpl(s, typeSrc, stringType, QmlMember.Kind.Property))
        }
        add(QmlPropertySignatureImpl("firstDayOfWeek", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("measurementSystem", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("numberOptions", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("textDirection", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("uiLanguages", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("weekDays", typeSrc, null, QmlMember.Kind.Property))

        add(QmlMethodSignatureImpl("currencySymbol", typeSrc, listOf(makeParameter("format", null)), stringType))
        // One parameter list instance is shared by all three format methods, and likewise for the
        // day and month pairs below.
        val dateTimeParameters = listOf(makeParameter("type", null))
        for (s in sequenceOf("dateFormat", "dateTimeFormat", "timeFormat")) {
          add(QmlMethodSignatureImpl(s, typeSrc, dateTimeParameters, stringType))
        }
        val dayTypeParameters = listOf(makeParameter("day", null), makeParameter("type", null))
        add(QmlMethodSignatureImpl("dayName", typeSrc, dayTypeParameters, stringType))
        add(QmlMethodSignatureImpl("standaloneDayName", typeSrc, dayTypeParameters, stringType))
        // Reads "int" with `!!`, so "int" must be inserted before this point.
        add(QmlMethodSignatureImpl("formattedDataSize", typeSrc,
                                   listOf(makeParameter("bytes", builtinTypes.get("int")!!.get()),
                                          makeParameter("precision", builtinTypes.get("int")!!.get()), makeParameter("format", null)),
                                   stringType))
        val monthTypeParameters = listOf(makeParameter("month", null), makeParameter("type", null))
        add(QmlMethodSignatureImpl("monthName", typeSrc, monthTypeParameters, stringType))
        add(QmlMethodSignatureImpl("standaloneMonthName", typeSrc, monthTypeParameters, stringType))
      }
      builtinTypes.put("Locale", Ref.create(QmlRecordType(typeSrc, localeTypeMembers, "Locale")))

      // Depends on "Locale", which is inserted just above; moving this block earlier would make
      // the `!!` lookups throw.
      val numberTypeMembers = buildList {
        // Unnamed call signature taking one "value" parameter of the shared double type.
        add(QmlCallSignatureImpl(typeSrc, listOf(makeParameter("value", doubleType.get(), true)), stringType))
        add(QmlMethodSignatureImpl("fromLocaleString", typeSrc, listOf(makeParameter("locale", builtinTypes.get("Locale")!!.get(), true),
                                                                   makeParameter("number", builtinTypes.get("QString")!!.get(), true)),
                                   stringType))
        add(QmlMethodSignatureImpl("toLocaleCurrencyString", typeSrc, listOf(makeParameter("locale", builtinTypes.get("Locale")!!.get(),
                                                                                           true), makeParameter("symbol", null, true)),
                                   stringType))
        add(QmlMethodSignatureImpl("toLocaleString", typeSrc, listOf(makeParameter("locale", builtinTypes.get("Locale")!!.get(), true),
                                                                     makeParameter("format", null, true),
                                                                     makeParameter("precision", builtinTypes.get("int")!!.get())),
                                   stringType))
      }
      builtinTypes.put("Number", Ref.create(QmlRecordType(typeSrc, numberTypeMembers, "Number")))

      // Also depends on "Locale" being inserted before this block.
      val dateTypeMembers = buildList {
        add(QmlMethodSignatureImpl("fromLocaleDateString", typeSrc,
                                   listOf(makeParameter("locale", builtinTypes.get("Locale")!!.get(), true),
                                          makeParameter("dateString", stringType.get()), makeParameter("format", null, true)), stringType))
        add(QmlMethodSignatureImpl("fromLocaleString", typeSrc,
                                   listOf(makeParameter("locale", builtinTypes.get("Locale")!!.get(), true),
                                          makeParameter("dateTimeString", stringType.get()),
                                          makeParameter("format", null, true)), stringType))
        add(QmlMethodSignatureImpl("fromLocaleTimeString", typeSrc,
                                   listOf(makeParameter("locale", builtinTypes.get("Locale")!!.get(), true),
                                          makeParameter("timeString", stringType.get()), makeParameter("format", null, true)), stringType))
        add(QmlMethodSignatureImpl("timeZoneUpdated", typeSrc, emptyList(), stringType))
        val toLocaleDateStringParameters = listOf(makeParameter("locale", builtinTypes.get("Locale")!!.get(), true),
                                                  makeParameter("format", null, true))
        add(QmlMethodSignatureImpl("toLocaleDateString", typeSrc, toLocaleDateStringParameters, stringType))
        add(QmlMethodSignatureImpl("toLocaleString", typeSrc, toLocaleDateStringParameters, stringType))
        add(QmlMethodSignatureImpl("toLocaleTimeString", typeSrc, toLocaleDateStringParameters, stringType))
      }
      builtinTypes.put("Date", Ref.create(QmlRecordType(typeSrc, dateTypeMembers, "Date")))

      // Built last and given the whole map, so every other built-in entry is already present when
      // it runs.
      builtinTypes.put("Qt", createQtType(typeSrc, builtinTypes))
      return builtinTypes
    }

    /**
     * Looks for "plugins.qmltypes" first, then "<lastFolder>.qmltypes", returning the first that
     * exists, or null if neither does. For example, relativePath "QtQuick/Controls" with
     * lastFolder "Controls" tries "QtQuick/Controls/plugins.qmltypes", then
     * "QtQuick/Controls/Controls.qmltypes".
     */
    private fun getQmltypesFile(rootDir: VirtualFile, relativePath: String, lastFolder: String): VirtualFile? {
      // An empty relativePath searches rootDir itself and avoids a leading "/" in the lookup path.
      val relativePathPrefix = if (relativePath.isEmpty()) "" else "$relativePath/"
      var file = rootDir.findFileByRelativePath(relativePathPrefix + "plugins.qmltypes")
      // Only a file that both resolves and exists is returned; otherwise the next name is tried.
      if (file != null && file.exists()) return file
      file = rootDir.findFileByRelativePath(relativePathPrefix + "$lastFolder.qmltypes")
      if (file != null && file.exists()) return file
      return null
    }

    /**
     * Returns "qmldir" under rootDir/relativePath, or null when it cannot be found or does not
     * exist; an empty relativePath searches rootDir itself.
     */
    private fun getQmldirFile(rootDir: VirtualFile, relativePath: String): VirtualFile? {
      val relativePathPrefix = if (relativePath.isEmpty()) "" else "$relativePath/"
      val file = rootDir.findFileByRelativePath(relativePathPrefix + "qmldir")
      if (file != null && file.exists()) return file
      return null
    }
  }
}
