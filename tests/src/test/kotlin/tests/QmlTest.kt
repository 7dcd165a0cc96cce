/*
 * Tests QML language support against the example Qt folder and project. Before each test these are
 * copied into a fresh temporary root, and the project is opened with a Default Qt profile pointing
 * at the copied qt folder. Helpers turn a copied file's PSI into import declarations, sets of
 * component names and lists of member names. offered collects, in order, every named element a
 * scope processor receives, accepting each one, so a test can compare exactly what a declaration
 * or tree walk exposes to resolve. The tests cover qmltypes parsing, import resolution and
 * caching, QML settings, and then the objects, references and property handlers of main.qml.
 */
package tests

import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl
import com.intellij.lang.qml.formatter.QmlFormatModificationTracker
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlFunctionType
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlRecordType
import com.intellij.lang.qml.psi.impl.QmlLocalImplicitElementImpl
import com.intellij.lang.qml.settings.QmlSettings
import com.intellij.lang.qml.settings.QmlSettingsListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.ResolveState
import com.intellij.psi.codeStyle.CodeStyleSettingsManager
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.qt.common.settings.QtSettings
import host.Host
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.copyToRecursively
import kotlin.io.path.writeText

/** QML support on the Qt-like folder and project of the example (copied, so tests may change them). */
@OptIn(kotlin.io.path.ExperimentalPathApi::class)
class QmlTest {
  @TempDir
  lateinit var root: Path
  lateinit var project: Project

  @BeforeEach
  fun open() {
    // Copied per test because several tests write new files into the tree.
    Path.of("examples/qml").copyToRecursively(root, followLinks = false, overwrite = true)
    // The project is the proj subfolder; the Qt files sit beside it under qt.
    project = Host.openProject(root.resolve("proj"))
    loadQt(project, "Default", "$root/qt")
  }

  @AfterEach
  fun dispose() = Disposer.dispose(project)

  /**
   * Replaces the whole Qt settings state with a single profile, made current, whose Qt folder is
   * qtDir; the cache test calls it again to switch profiles.
   */
  fun loadQt(project: Project, profile: String, qtDir: String) = QtSettings.getInstance(project).loadState(
    QtSettings.SettingsState().apply { currentProfile = profile; profiles[profile] = QtSettings.Profile().also { it.qtDir = qtDir } })

  /**
   * Both lookups are forced non-null, so a missing file fails the test immediately.
   */
  fun psi(path: String): PsiFile = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath("$root/$path")!!)!!

  /**
   * Only the top-level import declarations of the file, in source order; tests destructure them by
   * position.
   */
  fun imports(path: String = "proj/main.qml") = PsiTreeUtil.getChildrenOfTypeAsList(psi(path), QmlImportDeclarationImpl::class.java)

  /**
   * Every member is cast to a property signature, so a member of another kind fails the cast.
   */
  fun names(members: List<*>) = members.map { (it as JSRecordType.PropertySignature).memberName }

  fun names(type: Any?) = names((type as JSRecordType).typeMembers)

  /**
   * Components as a set of names, ignoring order.
   */
  fun components(import: QmlImportDeclarationImpl) = import.allComponents.map { it.relatedElement.name }.toSet()

  /** The names a declaration offers to a resolve. */
  fun offered(walk: (PsiScopeProcessor) -> Unit) = mutableListOf<String>().also { result ->
    walk(PsiScopeProcessor { element, _ -> result += (element as PsiNamedElement).name!!; true })
  }

  @Test
  fun `a module description gives components by export name, with members, enums and prototypes`() {
    // The raw text of the copied QtQuick.2 qmltypes file is parsed directly, without going through
    // an import.
    val text = root.resolve("qt/qml/QtQuick.2/plugins.qmltypes").toFile().readText()
    val components = QmlImportDeclarationImpl.readQmlTypesTest(project, text, psi("proj/main.qml"))
    // Keys are export names with a version attached, such as Item2.0, while Component and
    // jetbrainsReserved carry none; the parse order is kept.
    assertEquals(listOf("Component", "Item2.0", "Rectangle2.0", "Text2.0", "jetbrainsReserved"), components.keys.toList())
    val item = components["Item2.0"]!!
    // The raw property list mixes properties, the signal, the method and the enum values in file
    // order.
    assertEquals(listOf("id", "width", "visible", "focusChanged", "contains", "TopLeft", "Center"), item.properties!!.map { it.name })
    val type = item.jsType as QmlRecordType
    assertEquals("Item", type.typeText)
    // Each property is followed by a generated on<Name>Changed handler; for example, width gives
    // onWidthChanged.
    assertEquals(listOf("id", "onIdChanged", "width", "onWidthChanged", "visible", "onVisibleChanged"), names(type.getAllProperties()))
    assertEquals(listOf("focusChanged"), names(type.getAllSignals()))
    val contains = (type.getAllMethods().single() as JSRecordType.PropertySignature).jsType as QmlFunctionType
    assertEquals(listOf("point"), contains.parameters.map { it.name })
    assertNull(contains.parameters.single().type, "a parameter of an unknown type has none; one without a type is dropped")
    assertEquals("true", contains.returnType!!.typeText)
    assertEquals(listOf("TopLeft", "Center"), names(type.getAllEnumValues()))
    // Property types keep their C++ name, so color reads QColor.
    assertEquals("QColor", (components["Rectangle2.0"]!!.jsType as JSRecordType).typeMembers
      .filterIsInstance<JSRecordType.PropertySignature>().first { it.memberName == "color" }.jsType!!.typeText)
    // The reserved component's type is the helper class named in the file.
    assertEquals("QQuickTextPrivateHelper", components["jetbrainsReserved"]!!.type)
  }

  @Test
  fun `module imports resolve through the Qt QML folder, its qmldir files and the builtins, and are cached`() {
    // In main.qml, the first import is QtQuick and the second is a module found through its
    // qmldir.
    val (quick, module) = imports()
    // The reserved component's name carries the path of the qmltypes file it came from.
    assertEquals(setOf("Component", "QtObject", "Item", "Rectangle", "Text", "jetbrainsReserved$root/qt/qml/QtQuick.2/plugins.qmltypes"), components(quick))
    assertEquals("QQuickRectangle", quick.getComponent("Rectangle")!!.type)
    assertEquals("int", quick.getType("int")!!.typeText)
    assertNotNull(QmlSettings.getInstance(project).getComponents("QtQuick"))
    assertSame(quick.getComponent("Rectangle"), imports("proj/MyButton.qml")[0].getComponent("Rectangle"), "another file reuses the cache")
    assertEquals(setOf("Component", "StyledButton", "Helper"), components(module), "builtins only for the first import")
    assertNotNull(module.getType("HAlignment"), "types of earlier imports are merged")
    // Only an unversioned Fallback folder is written, unlike QtQuick.2, so the 2.0 import must
    // fall back to it.
    root.resolve("qt/qml/Fallback").toFile().mkdirs()
    root.resolve("qt/qml/Fallback/Fallback.qmltypes").writeText("Module { Component { name: \"F\"; exports: [\"Fallback/Fell 2.0\"] } }")
    root.resolve("proj2").toFile().mkdirs()
    // The fallback import comes second, so its set lacks the builtins the first import receives.
    root.resolve("proj2/probe.qml").writeText("import QtQuick 2.15\nimport Fallback 2.0\nItem { }")
    assertEquals(setOf("Component", "Fell"), components(imports("proj2/probe.qml")[1]), "a major version without its folder falls back")
  }

  @Test
  fun `directory and JavaScript imports by path, aliased`() {
    // The third import is a directory aliased Comps, and the fourth is a JavaScript file aliased
    // Util.
    val (_, _, comps, util) = imports()
    assertEquals(setOf("Component", "Fancy"), components(comps))
    assertNotNull(comps.getComponent("Comps.Fancy"))
    assertNull(comps.getComponent("Fancy"), "an aliased import's components need the alias")
    // Fancy adds level and its change handler after the members of its base type.
    assertEquals(listOf("level", "onLevelChanged"), names(comps.getComponent("Comps.Fancy")!!.jsType).takeLast(2))
    // Processing the aliased import offers only the alias, not the components behind it.
    assertEquals(listOf("Comps"), offered { comps.processDeclarations(it, ResolveState.initial(), null, comps) })
    assertEquals(listOf("Util"), offered { util.processDeclarations(it, ResolveState.initial(), null, util) })
    assertTrue(util.isJSImport)
  }

  @Test
  fun `extra QML paths of the current profile are searched after the Qt folder`() {
    // The extra path belongs to Default, the current profile, so ExtraMod is found under the
    // copied extra folder.
    QmlSettings.getInstance(project).setExtraQmlPaths("Default", listOf("$root/extra"))
    root.resolve("proj2").toFile().mkdirs()
    root.resolve("proj2/probe.qml").writeText("import ExtraMod 1.0\nItem { }")
    assertEquals(setOf("Component", "QtObject", "ExtraThing"), components(imports("proj2/probe.qml")[0]))
  }

  @Test
  fun `an import offers its components, public types and module name parts`() {
    val quick = imports()[0]
    // Besides components, the import offers value types, the Qt global, enums and the module name
    // QtQuick itself.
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
    // A string value can be assigned to color but not to int.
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
    // The repeated call and the call for a profile that is not current fire nothing; only real
    // changes of Default reach listeners.
    settings.setLSPEnabled("Default", true)
    settings.setLSPEnabled("Default", true)
    settings.setLSPEnabled("Other", true)
    // Changing the extra paths fires one reset; repeating the same list fires nothing.
    settings.setExtraQmlPaths("Default", listOf("/x"))
    settings.setExtraQmlPaths("Default", listOf("/x"))
    assertEquals(listOf("lsp true", "reset"), events)
    val formats = QmlFormatModificationTracker.getInstance().modificationCount
    val styles = CodeStyleSettingsManager.getInstance(project).modificationCount
    // Enabling formatting raises both the QML format tracker and the project's code style count by
    // exactly one.
    settings.setQmlFormatEnabled("Default", true)
    assertEquals(formats + 1, QmlFormatModificationTracker.getInstance().modificationCount)
    assertEquals(styles + 1, CodeStyleSettingsManager.getInstance(project).modificationCount)
    settings.setAutomocJson("Default", true)
    // A fresh instance loaded from the saved state gets back all four values set for Default.
    val other = QmlSettings(project)
    other.loadState(settings.state)
    assertEquals(listOf(true, true, true, listOf("/x")), listOf(other.getLSPEnabled("Default"), other.getQmlFormatEnabled("Default"),
                                                               other.getAutomocJson("Default"), other.getExtraQmlPaths("Default")))
    // An unknown profile falls back to false and an empty list.
    assertEquals(listOf(false, listOf<String>()), listOf(other.getLSPCompletionEnabled("Unknown"), other.getExtraQmlPaths("Unknown")))
    assertTrue(settings.isQmlLSEnabledAndExists("Default"))
    assertEquals("$root/qt/bin/qmlformat", QmlSettings.findQmlFormatPath("$root/qt/bin"))
    // An empty folder gives an empty path, and so does a folder without the language server.
    assertEquals("", QmlSettings.findQmlFormatPath(""))
    assertEquals("", QmlSettings.findQmlLanguageServerPath("$root/extra"))
  }

  @Test
  fun `import caches are dropped when the Qt profile changes`() {
    val quick = imports()[0]
    assertEquals(6, quick.allComponents.size)
    // Switching to a profile whose Qt folder does not exist empties the cached module components
    // and this import's list, while built-in types such as int still resolve.
    loadQt(project, "P2", "$root/nonexistent")
    assertNull(QmlSettings.getInstance(project).getComponents("QtQuick"))
    assertEquals(listOf<Any>(), quick.allComponents)
    assertNotNull(quick.getType("int"))
  }

  // part 2: objects, references and property handlers

  val main by lazy { psi("proj/main.qml") }

  /** The element of main.qml at a text, and the object declaration around it. */
  fun at(text: String, offset: Int = 0): PsiElement = main.findElementAt(main.text.indexOf(text) + offset)!!

  /**
   * Picks the first object declaration whose text begins with the given prefix.
   */
  fun objectAt(text: String) = PsiTreeUtil.findChildrenOfType(main, QmlElementDeclarationImpl::class.java).first { it.text.startsWith(text) }

  /**
   * Names offered while walking up the tree from place, starting with the scopes nearest to it.
   */
  fun walk(place: PsiElement) = offered { PsiTreeUtil.treeWalkUp(it, place, null, ResolveState.initial()) }

  /**
   * Evaluation must report exactly one type; single() fails on none or several.
   */
  fun evaluate(text: String, offset: Int = 0) = mutableListOf<JSType>().also { types ->
    (at(text, offset).parent as QmlElementReferenceExpressionImpl).evaluate(JSEvaluateContext()) { type, _ -> types += type }
  }.single()

  /**
   * Rectangle's members in the order a walk reports them: its properties with their handlers, then
   * the focusChanged signal and the contains method.
   */
  private val rectangle = listOf("id", "onIdChanged", "color", "onColorChanged", "width", "onWidthChanged", "visible", "onVisibleChanged",
                                 "focusChanged", "contains")
  /**
   * Text's members: id, then its own text and horizontalAlignment with handlers, then Rectangle's
   * list from width on, because drop(4) removes id and color with their handlers.
   */
  private val text = listOf("id", "onIdChanged", "text", "onTextChanged", "horizontalAlignment", "onHorizontalAlignmentChanged") + rectangle.drop(4)

  @Test
  fun `an object offers its type's properties, local declarations, ids and sibling files`() {
    // Every name the imports offer, in import order; in each walk these come after the object's
    // own names.
    val imports = offered { imports().forEach { i -> i.processDeclarations(it, ResolveState.initial(), null, i) } }
    val locals = listOf("counter", "onCounterChanged", "target", "onTargetChanged", "t", "onTChanged", "other", "onOtherChanged", "Mode", "Idle",
                        "Busy", "Badge", "root")
    // From inside the root object, the walk gives the sibling file MyButton, then Rectangle's
    // members, the local declarations and ids, then the imports.
    assertEquals(listOf("MyButton") + rectangle + locals + imports, walk(at("width: 200").parent))
    // Inside the Text object its own members come first, followed by the ids label and root.
    assertEquals(text + listOf("label", "root"), walk(at("text: \"hi\"").parent).take(text.size + 2))
    val label = objectAt("Text")
    // Replacing the type name token with a blank identifier leaves the object with no type, so
    // only the sibling file and the imports remain.
    label.replaceChild(label.firstChild.node, LeafPsiElement(JSTokenTypes.IDENTIFIER, " "))
    assertEquals(listOf("MyButton") + imports, walk(at("text: \"hi\"").parent), "an object without a type name offers nothing")
  }

  @Test
  fun `qualified names resolve through the object with that id or the import with that alias`() {
    // Offset 6 lands on "text" in "label.text", past the six characters of "label.", so the walk
    // passes through the object whose id is label.
    val walked = walk(at("label.text", 6))
    assertEquals(listOf("onTChanged", "MyButton") + text + listOf("label", "root"), walked.take(text.size + 4))
    // Offset 6 of "Comps.Fancy" is on Fancy; the walk starts with the components of the aliased
    // import.
    assertEquals(setOf("Fancy", "Component"), walk(at("Comps.Fancy", 6)).take(2).toSet())
  }

  @Test
  fun `an object's type is found through imports, group properties, sibling files and inline components`() {
    val top = objectAt("Rectangle")
    // The root's type keeps the name Rectangle but adds the enum values, and the file's local
    // properties and enums, to the member list.
    assertEquals("Rectangle", top.lastJsType!!.typeText)
    assertEquals(rectangle + listOf("TopLeft", "Center", "counter", "onCounterChanged", "target", "onTargetChanged", "t", "onTChanged", "other",
                                    "onOtherChanged", "Idle", "Busy"), names(top.lastJsType))
    // getId(false) gives the id declaration of the root object, which is named root.
    assertEquals("root", (top.getId(false)!!.element as PsiNamedElement).name)
    assertEquals(listOf("caption", "onCaptionChanged", "anchorItem", "onAnchorItemChanged"), names(objectAt("MyButton").lastJsType).takeLast(4))
    assertEquals("Comps.Fancy", objectAt("Comps.Fancy").lastJsType!!.typeText)
    assertEquals(listOf("level", "onLevelChanged"), names(objectAt("Comps.Fancy").lastJsType).takeLast(2))
    assertEquals(listOf("label", "onLabelChanged"), names(objectAt("StyledButton").lastJsType).takeLast(2))
    // The inline component Badge gets its own type, with a full member list.
    assertEquals(16, names(objectAt("component Badge").lastJsType).size)
  }

  @Test
  fun `the sibling cache is dropped when another qml file of the folder changes, not on content events, own edits or for a replaced object`() {
    // The walk fills the root's sibling cache, myNeighboursInFolder, so the later checks can see
    // whether it was dropped.
    val top = objectAt("Rectangle")
    walk(at("width: 200").parent)
    val file = { name: String -> LocalFileSystem.getInstance().findFileByPath("$root/proj/$name")!! }
    fun publish(event: VFileEvent) = ApplicationManager.getApplication().messageBus.syncPublisher(VirtualFileManager.VFS_CHANGES).after(listOf(event))
    // A content event for a sibling and an edit of main.qml itself both leave the cache in place.
    publish(VFileContentChangeEvent(file("MyButton.qml")))
    FileDocumentManager.getInstance().getDocument(file("main.qml"))!!.setText(main.text + " ")
    assertNotNull(top.myNeighboursInFolder)
    root.resolve("proj/Other.qml").writeText("import QtQuick 2.15\nItem { }")
    // A generic event for a new qml file in the folder drops the cache, and the next walk lists
    // Other after MyButton.
    publish(object : VFileEvent(file("Other.qml")) {})
    assertNull(top.myNeighboursInFolder)
    assertEquals(listOf("MyButton", "Other"), walk(at("width: 200").parent).take(2))
    // The walk refilled the cache; a document edit of a sibling drops it again.
    FileDocumentManager.getInstance().getDocument(file("MyButton.qml"))!!.setText("Item { }")
    assertNull(top.myNeighboursInFolder)
    // The earlier edit of main.qml gave it a new tree, so its root object is a new element;
    // walking in both the new and the old tree fills both caches.
    val now = psi("proj/main.qml")
    val current = PsiTreeUtil.findChildrenOfType(now, QmlElementDeclarationImpl::class.java).first()
    walk(now.findElementAt(now.text.indexOf("width: 200"))!!.parent)
    walk(at("width: 200").parent)
    // This sibling edit drops only the cache of the live root object.
    FileDocumentManager.getInstance().getDocument(file("Other.qml"))!!.setText("Item { }")
    assertNull(current.myNeighboursInFolder)
    assertNotNull(top.myNeighboursInFolder, "an object that a reparse replaced stops listening")
  }

  @Test
  fun `references evaluate to component enums, ids, import aliases and qualified members`() {
    // A component name evaluates to a type holding only its enum values, named with an onlyEnums
    // prefix.
    val type = evaluate("Text.AlignHCenter")
    assertEquals("onlyEnumsText", type.typeText, "a component is reduced to its enum values")
    assertEquals(listOf("AlignLeft", "AlignHCenter", "TopLeft", "Center"), names(type))
    // A bare enum value evaluates to its enum's type, named with the same prefix.
    assertEquals("onlyEnumsHAlignment", evaluate("AlignHCenter").typeText)
    assertEquals(text, names(evaluate("label.text")).take(text.size))
    // Util.version yields the members of the JavaScript file, add and version.
    assertEquals(listOf("add", "version"), names(evaluate("Util.version")))
    assertEquals(listOf("a", "b"), ((evaluate("Util.version") as JSRecordType).typeMembers[0] as JSRecordType.PropertySignature).jsType.let {
      (it as JSFunctionTypeImpl).parameters.map { p -> p.name } })
    assertEquals(setOf("Component", "Fancy"), names(evaluate("Comps.Fancy")).toSet())
    assertEquals("Item", evaluate("anchorItem").typeText)
    // Offset 2 skips "> " to reach counter as the right-hand operand.
    assertEquals("onlyEnumsint", evaluate("> counter", 2).typeText, "a second operand is a reference to the property")
    // Nest.qml puts the caption id two objects deep, below objects that have no id, and the outer
    // object refers to it.
    root.resolve("proj/Nest.qml").writeText("import QtQuick 2.15\nItem {\n    Item {\n        Text {\n            id: caption\n        }\n    }\n    width: caption.width\n}\n")
    val nest = psi("proj/Nest.qml")
    // lastIndexOf picks the use in caption.width, not the id declaration.
    val caption = nest.findElementAt(nest.text.lastIndexOf("caption"))!!.parent as QmlElementReferenceExpressionImpl
    assertEquals("caption", caption.getJsType()!!.typeText, "an id below objects without one")
  }

  @Test
  fun `renaming a reference swaps its name, and an implicit element gives a renamed copy`() {
    val reference = at("label.text").parent as QmlElementReferenceExpressionImpl
    val name = reference.firstChild
    // setName returns the same reference; renaming to the same name leaves the name token
    // untouched.
    assertSame(reference, reference.setName("label"))
    assertSame(name, reference.firstChild, "renaming to the same name changes nothing")
    // A new name replaces the text with caption.
    assertSame(reference, reference.setName("caption"))
    assertEquals("caption", reference.text)
    // The renamed copy keeps its parent and kind; only the name changes.
    val element = QmlLocalImplicitElementImpl("x", null, reference, JSImplicitElement.Type.Property)
    assertEquals(listOf("y", reference, JSImplicitElement.Type.Property), element.setName("y").let {
      listOf((it as QmlLocalImplicitElementImpl).name, it.parent, it.explicitKind) })
  }

  @Test
  fun `a property declaration offers its change handler first`() {
    // Walking from the declaration's first child offers its change handler onTChanged before any
    // other name.
    assertEquals("onTChanged", walk(at("label.text").parent.firstChild).first())
  }
}
