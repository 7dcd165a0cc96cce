package com.intellij.lang.qml.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.openapi.util.Ref

class QmlImportDeclarationImpl(node: ASTNode) : JSElementImpl(node) {
  companion object {
    // Builds the record type of the global Qt object: its properties and methods with their parameter and return types.
    private fun createQtType(typeSrc: JSTypeSource, otherBuiltinTypes: Map<String, Ref<JSType?>>): Ref<JSType?> {
      // Every key read with !! below must be present in otherBuiltinTypes, or building the type
      // throws a NullPointerException. Those keys are QString, color, real, url, QtObject,
      // Component, int, date, bool, Locale, point and rect. Members keep the order in which they
      // are added here.
      val qtTypeMembers = buildList<JSRecordType.PropertySignature?> {
        // Each of these four properties gets a null type reference, so none of them has a declared
        // type.
        sequenceOf("application", "inputMethod", "platform", "styleHints").forEach {
          add(QmlPropertySignatureImpl(it, typeSrc, null, QmlMember.Kind.Property))
        }
        // This lookup has no !!, unlike the ones below, so a missing QString entry leaves
        // uiLanguage without a type instead of failing.
        add(QmlPropertySignatureImpl("uiLanguage", typeSrc, otherBuiltinTypes.get("QString"), QmlMember.Kind.Property))

        // Parameter types are read with get() when the list is built. Return types are passed as
        // the map's own Ref holder, so each signature shares that holder while each parameter
        // keeps the value read now.
        add(QmlMethodSignatureImpl(
          "alpha", typeSrc, listOf(
            makeParameter("baseColor", otherBuiltinTypes.get("color")!!.get()),
            makeParameter("value", otherBuiltinTypes.get("real")!!.get())),
          otherBuiltinTypes.get("color")!!))
        add(QmlMethodSignatureImpl(
          "atob", typeSrc, listOf(makeParameter("data", null)),
          otherBuiltinTypes.get("QString")!!))
        // An empty Ref() means the method has no declared return type. A null parameter type
        // likewise leaves that parameter without a type.
        add(QmlMethodSignatureImpl("binding", typeSrc, listOf(makeParameter("function", null)), Ref()))
        add(QmlMethodSignatureImpl(
          "btoa", typeSrc, listOf(makeParameter("data", null)),
          otherBuiltinTypes.get("QString")!!))
        add(QmlMethodSignatureImpl("callLater", typeSrc, listOf(makeParameter("function", null)), Ref()))
        add(QmlMethodSignatureImpl(
          "color", typeSrc, listOf(makeParameter("name", otherBuiltinTypes.get("QString")!!.get())),
          otherBuiltinTypes.get("color")!!))
        add(QmlMethodSignatureImpl(
          "colorEqual", typeSrc, listOf(
            makeParameter("baseColor", otherBuiltinTypes.get("color")!!.get()),
            makeParameter("name", otherBuiltinTypes.get("QString")!!.get())),
          otherBuiltinTypes.get("color")!!
        ))
        add(QmlMethodSignatureImpl(
          "createComponent", typeSrc, listOf(
            makeParameter("url", otherBuiltinTypes.get("url")!!.get()),
            makeParameter("mode", null),
            makeParameter("parent", otherBuiltinTypes.get("QtObject")!!.get())),
          otherBuiltinTypes.get("Component")!!
        ))
        add(QmlMethodSignatureImpl(
          "createQmlObject", typeSrc, listOf(
            makeParameter("qml", otherBuiltinTypes.get("QString")!!.get()),
            makeParameter("parent", null),
            makeParameter("filepath", otherBuiltinTypes.get("QString")!!.get())),
          Ref()
        ))
        add(QmlMethodSignatureImpl(
          "darker", typeSrc, listOf(
            makeParameter("baseColor", otherBuiltinTypes.get("color")!!.get()),
            makeParameter("factor", otherBuiltinTypes.get("real")!!.get())
          ),
          otherBuiltinTypes.get("color")!!
        ))
        add(QmlMethodSignatureImpl(
          "exit", typeSrc, listOf(
            makeParameter("retCode", otherBuiltinTypes.get("int")!!.get())
          ),
          Ref()
        ))
        add(QmlMethodSignatureImpl(
          "font", typeSrc, listOf(makeParameter("fontSpecifier", null)), Ref()
        ))
        add(QmlMethodSignatureImpl(
          "fontFamilies", typeSrc, listOf(), Ref()))
        add(QmlMethodSignatureImpl(
          "formatDate", typeSrc, listOf(
            makeParameter("date", otherBuiltinTypes.get("date")!!.get()),
            makeParameter("format", otherBuiltinTypes.get("QString")!!.get()),
            makeParameter("localeFormatOption", otherBuiltinTypes.get("QString")!!.get()),
          ),
          otherBuiltinTypes.get("QString")!!
        ))
        add(QmlMethodSignatureImpl(
          "formatDateTime", typeSrc, listOf(
            makeParameter("dateTime", otherBuiltinTypes.get("date")!!.get()),
            makeParameter("format", otherBuiltinTypes.get("QString")!!.get()),
            makeParameter("localeFormatOption", otherBuiltinTypes.get("QString")!!.get()),
          ),
          otherBuiltinTypes.get("QString")!!
        ))
        add(QmlMethodSignatureImpl(
          "formatTime", typeSrc, listOf(
            makeParameter("time", otherBuiltinTypes.get("date")!!.get()),
            makeParameter("format", otherBuiltinTypes.get("QString")!!.get()),
            makeParameter("localeFormatOption", otherBuiltinTypes.get("QString")!!.get()),
          ),
          otherBuiltinTypes.get("QString")!!
        ))
        // Each name becomes one real parameter in the listed order, so hsla takes four reals: hue,
        // saturation, lightness, alpha.
        add(QmlMethodSignatureImpl(
          "hsla", typeSrc,
          listOf("hue", "saturation", "lightness", "alpha").map {
            makeParameter(it, otherBuiltinTypes.get("real")!!.get())
          },
          otherBuiltinTypes.get("color")!!
        ))
        add(QmlMethodSignatureImpl(
          "hsva", typeSrc,
          listOf("hue", "saturation", "value", "alpha").map {
            makeParameter(it, otherBuiltinTypes.get("real")!!.get())
          },
          otherBuiltinTypes.get("color")!!
        ))
        add(QmlMethodSignatureImpl("isQtObject", typeSrc, listOf(makeParameter("object", null)),
                                   otherBuiltinTypes.get("bool")!!))
        add(QmlMethodSignatureImpl(
          "lighter", typeSrc, listOf(
            makeParameter("baseColor", otherBuiltinTypes.get("color")!!.get()),
            makeParameter("factor", otherBuiltinTypes.get("real")!!.get())
          ),
          otherBuiltinTypes.get("color")!!
        ))
        add(
          QmlMethodSignatureImpl(
            "locale", typeSrc, listOf(
              makeParameter("name", otherBuiltinTypes.get("QString")!!.get())
            ),
            otherBuiltinTypes.get("Locale")!!
          )
        )
        add(QmlMethodSignatureImpl("md5", typeSrc, listOf(makeParameter("data", null)),
                                   otherBuiltinTypes.get("QString")!!))
        // Sixteen real parameters are named row by row from m11 to m44, one per cell of the 4x4
        // matrix.
        add(
          QmlMethodSignatureImpl(
            "matrix4x4", typeSrc,
            listOf(
              "m11", "m12", "m13", "m14",
              "m21", "m22", "m23", "m24",
              "m31", "m32", "m33", "m34",
              "m41", "m42", "m43", "m44"
            )
              .map { makeParameter(it, otherBuiltinTypes.get("real")!!.get()) },
            Ref()
          )
        )
        add(QmlMethodSignatureImpl(
          "openUrlExternally", typeSrc, listOf(
            makeParameter("target", otherBuiltinTypes.get("url")!!.get())
          ),
          otherBuiltinTypes.get("bool")!!
        ))
        add(QmlMethodSignatureImpl(
          "point", typeSrc, listOf("x", "y").map { makeParameter(it, otherBuiltinTypes.get("real")!!.get()) },
          otherBuiltinTypes.get("point")!!
        ))
        // The same list instance backs both qsTr and qsTrNoOp, so both expose sourceText,
        // disambiguation and n in that order.
        val qsTrParams = listOf(
          makeParameter("sourceText", otherBuiltinTypes.get("QString")!!.get()),
          makeParameter("disambiguation", otherBuiltinTypes.get("QString")!!.get()),
          makeParameter("n", otherBuiltinTypes.get("int")!!.get())
        )
        add(QmlMethodSignatureImpl("qsTr", typeSrc,
                                   qsTrParams,
                                   otherBuiltinTypes.get("QString")!!))
        add(QmlMethodSignatureImpl("qsTrNoOp", typeSrc, qsTrParams,
                                   otherBuiltinTypes.get("QString")!!))
        add(QmlMethodSignatureImpl(
          "qsTrId", typeSrc, listOf(
            makeParameter("id", otherBuiltinTypes.get("QString")!!.get()),
            makeParameter("n", otherBuiltinTypes.get("int")!!.get())
          ),
          otherBuiltinTypes.get("QString")!!
        ))
        add(QmlMethodSignatureImpl(
          "qsTrIdNoOp", typeSrc,
          listOf(makeParameter("id", otherBuiltinTypes.get("QString")!!.get())),
          otherBuiltinTypes.get("QString")!!))
        add(QmlMethodSignatureImpl(
          "qsTranslateNoOp", typeSrc, listOf("context", "sourceText", "disambiguation")
            .map { makeParameter(it, otherBuiltinTypes.get("QString")!!.get()) },
          otherBuiltinTypes.get("QString")!!
        ))
        // The three QString parameters are mapped first and the int n is appended last. The
        // resulting order is context, sourceText, disambiguation, n.
        add(QmlMethodSignatureImpl("qsTranslate", typeSrc,
                                   sequenceOf("context", "sourceText", "disambiguation").map { makeParameter(it, otherBuiltinTypes.get("QString")!!.get()) }.toMutableList().also { list ->
                                     list.add(makeParameter("n", otherBuiltinTypes.get("int")!!.get()))
                                   },
                                   otherBuiltinTypes.get("QString")!!
        ))
        add(
          QmlMethodSignatureImpl("quaternion", typeSrc, listOf("scalar", "x", "y", "z")
            .map { makeParameter(it, otherBuiltinTypes.get("real")!!.get()) }, Ref()
          )
        )
        add(QmlMethodSignatureImpl("quit", typeSrc, listOf(), Ref())
        )
        add(QmlMethodSignatureImpl(
          "rect", typeSrc, listOf("x", "y", "width", "height")
            .map { makeParameter(it, otherBuiltinTypes.get("real")!!.get()) },
          otherBuiltinTypes.get("rect")!!))
        add(QmlMethodSignatureImpl(
          "resolvedUrl", typeSrc, listOf(
            makeParameter("url", otherBuiltinTypes.get("url")!!.get()),
            makeParameter("context", null)),
          otherBuiltinTypes.get("url")!!
        ))
        // One list instance serves both resolvedUrl and url below. This resolvedUrl takes only
        // url, while the entry above also takes context, and both stay in the member list under
        // the same name.
        val urlParams = listOf(makeParameter("url", otherBuiltinTypes.get("url")!!.get()))
        add(QmlMethodSignatureImpl("resolvedUrl", typeSrc, urlParams, otherBuiltinTypes.get("url")!!))
        add(QmlMethodSignatureImpl("url", typeSrc, urlParams, otherBuiltinTypes.get("url")!!))
        add(QmlMethodSignatureImpl("rgba", typeSrc, listOf("red", "green", "blue", "alpha")
          .map { makeParameter(it, otherBuiltinTypes.get("real")!!.get()) },
          otherBuiltinTypes.get("color")!!
        ))
        add(
          QmlMethodSignatureImpl("size", typeSrc, listOf("width", "height")
            .map { makeParameter(it, otherBuiltinTypes.get("real")!!.get()) },
            otherBuiltinTypes.get("rect")!!
          )
        )
        add(QmlMethodSignatureImpl(
          "tint", typeSrc, listOf("baseColor", "tintColor")
            .map { makeParameter(it, otherBuiltinTypes.get("color")!!.get()) },
          otherBuiltinTypes.get("color")!!
        ))
        add(QmlMethodSignatureImpl("vector2d", typeSrc, listOf("x", "y")
          .map { makeParameter(it, otherBuiltinTypes.get("real")!!.get()) },
          otherBuiltinTypes.get("rect")!!
        ))
        add(QmlMethodSignatureImpl("vector3d", typeSrc, listOf("x", "y", "z")
          .map { makeParameter(it, otherBuiltinTypes.get("real")!!.get()) },
          otherBuiltinTypes.get("rect")!!
        ))
        add(QmlMethodSignatureImpl("vector4d", typeSrc, listOf("x", "y", "z", "w")
          .map { makeParameter(it, otherBuiltinTypes.get("real")!!.get()) },
          otherBuiltinTypes.get("rect")!!
        ))
      }
      // The record is named "Qt" and holds every member in the order it was added.
      return Ref(QmlRecordType(typeSrc, qtTypeMembers, "Qt", false))
    }
  }
}
