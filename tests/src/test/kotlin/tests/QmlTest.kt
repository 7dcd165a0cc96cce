package tests

import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.qml.formatter.QmlFormatModificationTracker
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlFunctionType
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlRecordType
import com.intellij.lang.qml.settings.QmlSettings
import com.intellij.lang.qml.settings.QmlSettingsListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.ResolveState
import com.intellij.psi.codeStyle.CodeStyleSettingsManager
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.qt.common.settings.QtSettings
import host.Host
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.copyToRecursively
import kotlin.io.path.writeText

/** QML support on the Qt-like folder and project of the example (copied, so tests may change them). */
@OptIn(kotlin.io.path.ExperimentalPathApi::class)
open class QmlTest {
  @TempDir
  lateinit var root: Path
  lateinit var project: Project

  @BeforeEach
  fun open() {
    Path.of("examples/qml").copyToRecursively(root, followLinks = false, overwrite = true)
    project = Host.openProject(root.resolve("proj"))
    loadQt(project, "Default", "$root/qt")
  }

  @AfterEach
  fun dispose() = Disposer.dispose(project)

  fun loadQt(project: Project, profile: String, qtDir: String) = QtSettings.getInstance(project).loadState(
    QtSettings.SettingsState().apply { currentProfile = profile; profiles[profile] = QtSettings.Profile().also { it.qtDir = qtDir } })

  fun psi(path: String): PsiFile = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath("$root/$path")!!)!!

  fun imports(path: String = "proj/main.qml") = PsiTreeUtil.getChildrenOfTypeAsList(psi(path), QmlImportDeclarationImpl::class.java)

  fun names(members: List<*>) = members.map { (it as JSRecordType.PropertySignature).memberName }

  fun names(type: Any?) = names((type as JSRecordType).typeMembers)

  fun components(import: QmlImportDeclarationImpl) = import.allComponents.map { it.relatedElement.name }.toSet()

  /** The names a declaration offers to a resolve. */
  fun offered(walk: (PsiScopeProcessor) -> Unit) = mutableListOf<String>().also { result ->
    walk(PsiScopeProcessor { element, _ -> result += (element as PsiNamedElement).name!!; true })
  }

  @Test
  fun `a module description gives components by export name, with members, enums and prototypes`() {
    val text = root.resolve("qt/qml/QtQuick.2/plugins.qmltypes").toFile().readText()
    val components = QmlImportDeclarationImpl.readQmlTypesTest(project, text, psi("proj/main.qml"))
    assertEquals(listOf("Component", "Item2.0", "Rectangle2.0", "Text2.0", "jetbrainsReserved"), components.keys.toList())
    val item = components["Item2.0"]!!
    assertEquals(listOf("id", "width", "visible", "focusChanged", "contains", "TopLeft", "Center"), item.properties!!.map { it.name })
    val type = item.jsType as QmlRecordType
    assertEquals("Item", type.typeText)
    assertEquals(listOf("id", "onIdChanged", "width", "onWidthChanged", "visible", "onVisibleChanged"), names(type.getAllProperties()))
    assertEquals(listOf("focusChanged"), names(type.getAllSignals()))
    val contains = (type.getAllMethods().single() as JSRecordType.PropertySignature).jsType as QmlFunctionType
    assertEquals(listOf("point"), contains.parameters.map { it.name })
    assertNull(contains.parameters.single().type, "a parameter of an unknown type has none; one without a type is dropped")
    assertEquals("true", contains.returnType!!.typeText)
    assertEquals(listOf("TopLeft", "Center"), names(type.getAllEnumValues()))
    assertEquals("QColor", (components["Rectangle2.0"]!!.jsType as JSRecordType).typeMembers
      .filterIsInstance<JSRecordType.PropertySignature>().first { it.memberName == "color" }.jsType!!.typeText)
    assertEquals("QQuickTextPrivateHelper", components["jetbrainsReserved"]!!.type)
  }

  @Test
  fun `module imports resolve through the Qt QML folder, its qmldir files and the builtins, and are cached`() {
    val (quick, module) = imports()
    assertEquals(setOf("Component", "QtObject", "Item", "Rectangle", "Text", "jetbrainsReserved$root/qt/qml/QtQuick.2/plugins.qmltypes"), components(quick))
    assertEquals("QQuickRectangle", quick.getComponent("Rectangle")!!.type)
    assertEquals("int", quick.getType("int")!!.typeText)
    assertSame(quick.allComponents.first(), QmlSettings.getInstance(project).getComponents("QtQuick")!!.values.first())
    assertEquals(setOf("Component", "StyledButton", "Helper"), components(module), "builtins only for the first import")
    assertNotNull(module.getType("HAlignment"), "types of earlier imports are merged")
    root.resolve("qt/qml/Fallback").toFile().mkdirs()
    root.resolve("qt/qml/Fallback/Fallback.qmltypes").writeText("Module { Component { name: \"F\"; exports: [\"Fallback/Fell 2.0\"] } }")
    root.resolve("proj2").toFile().mkdirs()
    root.resolve("proj2/probe.qml").writeText("import QtQuick 2.15\nimport Fallback 2.0\nItem { }")
    assertEquals(setOf("Component", "Fell"), components(imports("proj2/probe.qml")[1]), "a major version without its folder falls back")
  }

  @Test
  fun `directory and JavaScript imports by path, aliased`() {
    val (_, _, comps, util) = imports()
    assertEquals(setOf("Component", "Fancy"), components(comps))
    assertNotNull(comps.getComponent("Comps.Fancy"))
    assertNull(comps.getComponent("Fancy"), "an aliased import's components need the alias")
    assertEquals(listOf("level", "onLevelChanged"), names(comps.getComponent("Comps.Fancy")!!.jsType).takeLast(2))
    assertEquals(listOf("Comps"), offered { comps.processDeclarations(it, ResolveState.initial(), null, comps) })
    assertEquals(listOf("Util"), offered { util.processDeclarations(it, ResolveState.initial(), null, util) })
    assertTrue(util.isJSImport)
  }

  @Test
  fun `extra QML paths of the current profile are searched after the Qt folder`() {
    QmlSettings.getInstance(project).setExtraQmlPaths("Default", listOf("$root/extra"))
    root.resolve("proj2").toFile().mkdirs()
    root.resolve("proj2/probe.qml").writeText("import ExtraMod 1.0\nItem { }")
    assertEquals(setOf("Component", "QtObject", "ExtraThing"), components(imports("proj2/probe.qml")[0]))
  }

  @Test
  fun `an import offers its components, public types and module name parts`() {
    val quick = imports()[0]
    assertEquals(setOf("Component", "QtObject", "Item", "Rectangle", "Text", "url", "date", "point", "rect", "size", "color", "Qt",
                       "TransformOrigin", "HAlignment", "QtQuick"),
                 offered { quick.processDeclarations(it, ResolveState.initial(), null, quick) }.toSet())
  }

  @Test
  fun `built-in types, the Qt global and value types that take strings`() {
    val quick = imports()[0]
    val qt = quick.getType("Qt")
    assertEquals(48, names(qt).size)
    val rgba = (qt as JSRecordType).typeMembers.filterIsInstance<JSRecordType.PropertySignature>().first { it.memberName == "rgba" }
    val function = rgba.jsType as QmlFunctionType
    assertEquals(listOf("red", "green", "blue", "alpha"), function.parameters.map { it.name })
    assertEquals("color", function.returnType!!.typeText)
    assertTrue(JSResolveUtil.isAssignableJSType(quick.getType("color")!!, quick.getType("QString"), null))
    assertFalse(JSResolveUtil.isAssignableJSType(quick.getType("int")!!, quick.getType("QString"), null))
  }

  @Test
  fun `QML settings per profile tell listeners of real changes of the current profile only`() {
    val settings = QmlSettings.getInstance(project)
    val events = mutableListOf<String>()
    project.messageBus.connect().subscribe(QmlSettingsListener.TOPIC, object : QmlSettingsListener {
      override fun onResetImports() { events += "reset" }
      override fun onLSPEnabledChanged(enabled: Boolean) { events += "lsp $enabled" }
    })
    settings.setLSPEnabled("Default", true)
    settings.setLSPEnabled("Default", true)
    settings.setLSPEnabled("Other", true)
    settings.setExtraQmlPaths("Default", listOf("/x"))
    settings.setExtraQmlPaths("Default", listOf("/x"))
    assertEquals(listOf("lsp true", "reset"), events)
    val formats = QmlFormatModificationTracker.getInstance().modificationCount
    val styles = CodeStyleSettingsManager.getInstance(project).modificationCount
    settings.setQmlFormatEnabled("Default", true)
    assertEquals(formats + 1, QmlFormatModificationTracker.getInstance().modificationCount)
    assertEquals(styles + 1, CodeStyleSettingsManager.getInstance(project).modificationCount)
    settings.setAutomocJson("Default", true)
    val other = QmlSettings(project)
    other.loadState(settings.state)
    assertEquals(listOf(true, true, true, listOf("/x")), listOf(other.getLSPEnabled("Default"), other.getQmlFormatEnabled("Default"),
                                                               other.getAutomocJson("Default"), other.getExtraQmlPaths("Default")))
    assertEquals(listOf(false, listOf<String>()), listOf(other.getLSPCompletionEnabled("Unknown"), other.getExtraQmlPaths("Unknown")))
    assertTrue(settings.isQmlLSEnabledAndExists("Default"))
    assertEquals("$root/qt/bin/qmlformat", QmlSettings.findQmlFormatPath("$root/qt/bin"))
    assertEquals("", QmlSettings.findQmlFormatPath(""))
    assertEquals("", QmlSettings.findQmlLanguageServerPath("$root/extra"))
  }

  @Test
  fun `import caches are dropped when the Qt profile changes`() {
    val quick = imports()[0]
    assertEquals(6, quick.allComponents.size)
    loadQt(project, "P2", "$root/nonexistent")
    assertNull(QmlSettings.getInstance(project).getComponents("QtQuick"))
    assertEquals(listOf<Any>(), quick.allComponents)
    assertNotNull(quick.getType("int"))
  }
}
