/*
 * Resolves a QML import statement into the components and types it brings into scope, and offers
 * them to name resolution. For a module import, getImportFiles looks for the module's qmltypes and
 * qmldir files under the Qt QML directory and the profile's extra paths. For a quoted directory
 * import, it searches next to the importing file instead. computeSnapshot parses those files
 * through readQmlTypesFromFile, setUpComponents and getOrCreateType into a components map and a
 * types table, seeded from a shared built-in table and from the imports earlier in the file.
 * ensureReady caches the result per element in a snapshot tied to a generation counter that a
 * settings reset bumps, and stores each published result in QmlSettings by import name.
 * processDeclarationsWithoutAliasCheck, allComponents, getComponent and getType all read through
 * ensureReady.
 */
package com.intellij.lang.qml.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.ecmascript6.types.JSTypeHashCodeUtil
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSRecursiveTypeTransformer
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.primitives.JSIntType
import com.intellij.lang.javascript.psi.types.recordImpl.CallSignatureCommonImpl
import com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl
import com.intellij.lang.qml.QmlElementTypes
import com.intellij.lang.qml.QmlFileType
import com.intellij.lang.qml.settings.QmlSettings
import com.intellij.lang.qml.settings.QmlSettingsListener
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.Version
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiReference
import com.intellij.psi.ResolveState
import com.intellij.psi.impl.source.tree.SharedImplUtil
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.childrenSequence
import com.intellij.psi.util.childrenSequenceOfType
import com.intellij.psi.util.firstChildOfType
import com.intellij.qt.common.settings.QtSettings
import com.intellij.util.PathUtil
import com.intellij.util.ProcessingContext
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.text.UniqueNameGenerator
import org.jetbrains.annotations.TestOnly
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.streams.asSequence

// Resolves the components and types that an import brings into scope and exposes them as declarations.
class QmlImportDeclarationImpl(elementType: IElementType?) : JSElementImpl(elementType) {

  /**
   * Last computed snapshot. ensureReady replaces it with compareAndSet, and a settings reset
   * clears it to null.
   */
  private val mySnapshot = AtomicReference<ComponentsSnapshot?>(null)
  /**
   * Counter that each reset of imports increments. A snapshot is served only while its generation
   * equals this value, so a computation that straddles a reset is not published.
   */
  private val myGeneration = AtomicLong(0L)
  /**
   * True until the first ensureSubscribed call flips it, so each element connects to the message
   * bus at most once.
   */
  private val myNotSubscribed = AtomicBoolean(true)
    /**
     * Holds, per thread, the snapshot that computeSnapshot is filling. A nested ensureReady on the
     * same thread gets this partial snapshot instead of starting another computation.
     */
    private val myComputing = ThreadLocal<ComponentsSnapshot?>()

  private var recordType: QmlRecordType? = null
  private var recordTypeGeneration: Long = 0

  private var workInProgress = false
  private var signalsResolved = false

  /**
   * Resolves the file through the AST node's tree via SharedImplUtil.
   */
  override fun getContainingFile(): PsiFile? {
    return SharedImplUtil.getContainingFile(this)
  }

  /**
   * The import contributes no references of its own; the names it brings in are offered through
   * processDeclarations instead.
   */
  override fun getReferences(): Array<PsiReference> {
    return PsiReference.EMPTY_ARRAY
  }

  /**
   * Text of the child string literal with one leading and one trailing double quote removed, so
   * "\"controls\"" yields controls. It is null when the import has no string literal, that is,
   * when it names a module.
   */
  val stringInQuotes: String? get() {
    val pair = JSPsiImplUtils.getChildStringLiteralWithText(this) ?: return null
    val first = pair.first
    return first.removePrefix("\"").removeSuffix("\"")
  }

  /**
   * Checks the quoted path's extension against the JavaScript extensions, prefixing a dot because
   * the table holds dotted extensions: "utils.js" gives ".js". Module imports have no quoted
   * string, so they are never JS imports.
   */
  val isJSImport: Boolean get() {
    val fileName = stringInQuotes ?: return false
    val extension = "." + PathUtil.getFileExtension(fileName)
    return TypeScriptUtil.JAVASCRIPT_EXTENSIONS.contains(extension)
  }

  /**
   * Splits the dotted module name that follows the import keyword and one whitespace node, e.g.
   * QtQuick.Controls gives [QtQuick, Controls]. Any other shape gives an empty list, including a
   * quoted path or a third node that is not the reference itself.
   */
  private val importParts: List<String> get() {
    val importKeyword = getNode().firstChildNode ?: return listOf()
    val space = importKeyword.treeNext ?: return listOf()
    val target = space.treeNext ?: return listOf()
    if (target is JSLiteralExpression) {
      return listOf()
    }
    if (target !is JSReferenceExpression) {
      return listOf()
    }
    val importText = target.text
    // Trailing empty pieces are dropped, so a name ending in a dot does not add an empty part.
    return importText.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toList()
  }

  /**
   * Reads the token two nodes after the import target, past one whitespace node, as the version
   * text, e.g. "2.15". It returns "" when the target is the last node or only whitespace follows
   * it, and assumes the same node layout that importParts checks.
   */
  private val versionStr: String get() {
    val target = node.firstChildNode.treeNext.treeNext!!
    val space = target.treeNext ?: return ""
    return space.treeNext?.text ?: ""
  }

  /**
   * Collects the files that define a module. Each directory in qmlDirs is tried in order, and the
   * first one holding a qmltypes or qmldir file for the module decides the result; later
   * directories are not consulted. For a major version above 1 the last part gets a suffix: parts
   * [QtQuick, Controls] with "2.15" look under QtQuick/Controls.2 first, then under
   * QtQuick/Controls. Returns an empty list when no directory matches and this is not a directory
   * import.
   */
  private fun getImportFiles(qmlDirs: List<VirtualFile>, parts: List<String>, versionStr: String, isDirectoryImportByPath: Boolean): List<VirtualFile> {
    val files = arrayListOf<VirtualFile>()
    // An empty version string means no version. In that case no suffix is added; versions with
    // major 0 or 1 also keep the plain path.
    val version = if (versionStr.isEmpty()) null else Version.parseVersion(versionStr)
    val partsWithVersion = parts.toMutableList()
    if (version != null && version.major > 1) {
      val i = parts.size - 1
      partsWithVersion[i] = "${partsWithVersion[i]}.${version.major}"
    }
    val mainPath = partsWithVersion.joinToString("/")
    for (qmlDir in qmlDirs) {
      // With an empty parts list (a directory import) the lookup happens directly in the
      // directory, with "" as the last folder name.
      var file = getQmltypesFile(qmlDir, mainPath, if (parts.isEmpty()) "" else parts.last())
      val qmlDirFile = getQmldirFile(qmlDir, mainPath)
      if (file == null && parts.isNotEmpty()) {
        // retry without the major version suffix
        val unversionedPath = parts.joinToString("/")
        file = getQmltypesFile(qmlDir, unversionedPath, parts.last())
      }
      // Neither file exists here. A directory import then takes every .qml file directly inside
      // this directory and stops; a module import moves on to the next directory.
      if (file == null && qmlDirFile == null) {
        if (isDirectoryImportByPath) {
          for (child in qmlDir.children) {
            if ("qml" == child.extension) {
              files.add(child)
            }
          }
          return files
        }
        continue
      }
      if (file != null && file.exists()) {
        files.add(file)
      }
      if (qmlDirFile != null && qmlDirFile.exists()) {
        val additionalFiles = arrayListOf<VirtualFile>()
        try {
          // Reads the qmldir line by line as UTF-8. The use block closes the reader even when
          // reading fails.
          BufferedReader(InputStreamReader(qmlDirFile.inputStream, StandardCharsets.UTF_8)).use { reader ->
            val uniqueNames = HashSet<String>()
            while (true) {
              var line = reader.readLine() ?: break
              // A "default import" line names another module: "default import
              // QtQuick.Controls.Basic auto" keeps QtQuick.Controls.Basic. Only modules with more
              // parts than the current one are followed, so a module never re-enters itself or a
              // shorter name. The nested lookup uses the same directories and version but is not a
              // directory import.
              if (line.startsWith(DEFAULT_IMPORT)) {
                line = line.substring(DEFAULT_IMPORT.length)
                val index = line.indexOf(" ")
                if (index != -1) {
                  line = line.substring(0, index)
                }
                val innerParts = line.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toList()
                if (innerParts.size > parts.size) {
                  additionalFiles.addAll(getImportFiles(qmlDirs, innerParts, versionStr, false))
                }
              }
              else if (line.endsWith(".qml")) {
                // A line ending in .qml declares a component, and its file name is the last
                // space-separated token: "Button 2.0 Button.qml" gives Button.qml, resolved
                // relative to the qmldir's directory. Names already seen are skipped, so a file
                // listed for several versions is added once.
                val qmlFileNameIndex = line.lastIndexOf(' ') + 1
                val qmlFileName = line.substring(qmlFileNameIndex)
                if (qmlFileName in uniqueNames) {
                  continue
                }
                uniqueNames.add(qmlFileName)
                val qmlFile = qmlDirFile.parent.findFileByRelativePath(qmlFileName)
                if (qmlFile != null) {
                  additionalFiles.add(qmlFile)
                }
              }
            }
          }
        }
        catch (e: IOException) {
          // ignore
        }
        // Files named in the qmldir come after the qmltypes file. A read failure still keeps
        // whatever lines were collected before it.
        files.addAll(additionalFiles)
      }
      // Returns after the first directory that had either file, even if nothing from it could be
      // added.
      return files
    }
    return listOf()
  }

  /**
   * Types of the current snapshot, computed first if needed. computeSnapshot reads this from
   * earlier imports to merge their types.
   */
  private val typesCache: Map<String, Ref<JSType>>? get() {
    val snapshot = ensureReady()
    return snapshot?.typesCache
  }

  private fun qmlDirExists(qmlDir: VirtualFile?): Boolean {
    return qmlDir != null && qmlDir.exists()
  }

  /**
   * Only the first import of a file reads builtins.qmltypes. Later imports pick up its types
   * through the type tables of the imports before them.
   */
  private fun shouldAddBuiltinTypes(importsBeforeCurrent: List<PsiElement>): Boolean {
    return importsBeforeCurrent.isEmpty()
  }

  /**
   * Subscribes lazily on first use. compareAndSet makes the subscription happen once even when
   * several threads race here.
   */
  private fun ensureSubscribed() {
    if (myNotSubscribed.compareAndSet(true, false)) {
      val connection = project.messageBus.connect()
      connection.subscribe(QmlSettingsListener.TOPIC, object : QmlSettingsListener {
        override fun onResetImports() {
          // An import that a reparse replaced stops listening.
          if (!isValid) connection.disconnect()
          // After the bump, any computation started under the old generation fails the check in
          // ensureReady and is not stored. Clearing the snapshot forces the next call to
          // recompute.
          myGeneration.incrementAndGet()
          mySnapshot.set(null)
        }
      })
    }
  }

  /**
   * A cached snapshot is reused only while the import's current name and alias text match what it
   * was built for. The name is the quoted path, or else the first import reference child, and a
   * missing alias counts as "". Returns false when neither name source exists.
   */
  private fun snapshotIsValid(snapshot: ComponentsSnapshot): Boolean {
    val importName = node.psi.childrenSequence.filterIsInstance<QmlImportReferenceExpressionImpl>().firstOrNull()
    val currentName = stringInQuotes ?: importName?.text ?: return false
    val aliasExpr = alias
    val currentAlias = aliasExpr?.text ?: ""
    return snapshot.name == currentName && snapshot.alias == currentAlias
  }

  @RequiresReadLock
  private fun ensureReady(): ComponentsSnapshot? {
    // A detached element without a parent has no file context to resolve against, so nothing is
    // computed.
    if (parent == null) return null
    ensureSubscribed()
    val currentGen = myGeneration.get()
    val cached = mySnapshot.get()
    // Fast path: a snapshot from the current generation that still matches the import text.
    if (cached != null && cached.generation == currentGen && snapshotIsValid(cached)) {
      return cached
    }
    // re-entrant call on this thread while the snapshot is being computed
    val inProgress = myComputing.get()
    // Reached when computeSnapshot on this thread indirectly asks this same import again.
    // Answering with the partly filled snapshot stops the recursion.
    if (inProgress != null) return inProgress
    // A null result, e.g. for a JS import or one with neither a name nor a quoted path, is not
    // cached, so the next call recomputes.
    val computed = computeSnapshot(currentGen) ?: return null
    // Publishes only if no reset happened meanwhile and no other thread replaced the snapshot read
    // at the start; a thread that loses still returns its own result. Published results also go
    // into QmlSettings under the import name, where computeSnapshot looks first.
    if (currentGen == myGeneration.get() && mySnapshot.compareAndSet(cached, computed)) {
      val qmlSettings = QmlSettings.getInstance(project)
      qmlSettings.putComponents(computed.name, computed.components)
      qmlSettings.putTypesCache(computed.name, computed.typesCache)
    }
    return computed
  }

    /**
     * Builds the components map and types table for this import. The steps run in order: settings
     * cache by name, then the search root (Qt QML directory or the quoted directory), module files
     * from getImportFiles, type tables of earlier imports, the built-in Component,
     * builtins.qmltypes for the first import, and finally parsing. Several early exits return a
     * snapshot with no components and only the built-in types rather than null.
     */
    private fun computeSnapshot(generation: Long): ComponentsSnapshot? {
        val psi = node.psi
        val importName = psi.firstChildOfType<QmlImportReferenceExpressionImpl>()
        val quotedString = stringInQuotes
        // Without a module name the import needs a quoted path that is not a JavaScript file;
        // otherwise there is nothing to resolve. The !! below holds because past this check either
        // quotedString is set or importName is non-null.
        if (importName == null && (quotedString == null || isJSImport)) return null
        val name = quotedString ?: importName!!.text

        val aliasPart = alias
        val aliasText: String = aliasPart?.text ?: ""
        //check for cached components
        val qmlSettings = QmlSettings.getInstance(project)
        // Components that QmlSettings stored under the same name are reused as they are. The alias
        // is not part of that key, and a missing types cache becomes an empty map.
        val cachedComp = qmlSettings.getComponents(name)
        if (cachedComp != null) {
            var typesCache = qmlSettings.getTypesCache(name)
            if (typesCache == null) typesCache = mutableMapOf()
            val snapshot = ComponentsSnapshot(generation, name, aliasText, cachedComp, typesCache)

            return snapshot
        }

        // Copy of the shared built-in table, so additions made for this import never reach other
        // imports.
        val builtinTypes: MutableMap<String, Ref<JSType>> = myBuiltinTypes.toMutableMap()
        val components = HashMap<String, QmlComponentTemplate>()

        //main qml dir from the Qt settings
        val qtSettings = QtSettings.getInstance(project)
        // Path of the QML directory from the Qt settings. For a module import, a missing directory
        // ends resolution with only the built-in types.
        val qmlDirPath = qtSettings.resultingQmlDir
        val fsInst = LocalFileSystem.getInstance()
        var mainQmlDir = fsInst.findFileByPath(qmlDirPath)
        if (quotedString == null) {
            //No need to resolve components if main qml dir doesn't exist
            if (!qmlDirExists(mainQmlDir)) return createSnapshot(generation, name, aliasText, components, builtinTypes)
        }

        //directory import by relative path
        var originalFile = containingFile
        // Uses the original file so that a copy of the file still resolves relative paths against
        // the real file's location.
        if (originalFile != null) originalFile = originalFile.getOriginalFile()

        var qmlDirOrFile: VirtualFile? = null
        // A quoted import is a path relative to the importing file's folder, e.g. "controls" next
        // to main.qml. When that path is not found, only the built-in types are returned;
        // otherwise the found entry replaces the Qt QML directory as the search root.
        if (quotedString != null && !isJSImport && originalFile != null && originalFile.getVirtualFile() != null) {
            val folder = originalFile.getVirtualFile().getParent()
            qmlDirOrFile = folder.findFileByRelativePath(quotedString)
            if (qmlDirOrFile == null) return createSnapshot(generation, name, aliasText, components, builtinTypes)
            mainQmlDir = qmlDirOrFile
        }

        val importParts = importParts
        //nothing to resolve without import parts or an imported folder
        if (importParts.isEmpty() && qmlDirOrFile == null) return createSnapshot(generation, name, aliasText, components, builtinTypes)

        val qmlDirs = ArrayList<VirtualFile>()
        // The !! holds here: a module import already returned if the directory was missing, and a
        // directory import set mainQmlDir to its non-null lookup result.
        qmlDirs.add(mainQmlDir!!)
        //add extra qml paths of the current profile
        if (qmlDirOrFile == null) {
            val extraQmlPaths = qmlSettings.getExtraQmlPaths(qtSettings.getCurrentProfile())
            for (strPath in extraQmlPaths) {
                val virtPath = LocalFileSystem.getInstance().findFileByPath(strPath)
                if (virtPath != null) qmlDirs.add(virtPath)
            }
        }

        // The last argument marks a directory import, which lets getImportFiles fall back to loose
        // .qml files when no module files exist.
        val files = getImportFiles(qmlDirs, importParts, versionStr, qmlDirOrFile != null)

        val containingFile = node.psi.containingFile

        //gather all imports declared before current one
        val importsBeforeCurrent = containingFile.childrenSequenceOfType<QmlImportDeclarationImpl>()
            .filter { imp -> imp.node.startOffset < node.startOffset }
            .toList()

        for (prevImport in importsBeforeCurrent) {
            val prevTypesCache = prevImport.typesCache
            if (prevTypesCache != null) builtinTypes.putAll(prevTypesCache)
        }

        //builtin Component type
        val compElement = QmlLocalImplicitElementImpl("Component", null, if (importName != null) importName else this, JSImplicitElement.Type.Class)
        val compTemplate = QmlComponentTemplate(compElement, "Component", null)
        compTemplate.jsType = getOrCreateType("Component", components, builtinTypes)!!.get()
        components.put("Component", compTemplate)

        val allMembers = LinkedHashMap<String, MutableList<QmlMember>>()
        val prototypes = LinkedHashMap<String, String>()
        val qmlFiles = mutableListOf<PsiFile>()
        //add builtin types from builtins.qmltypes when needed
        if (shouldAddBuiltinTypes(importsBeforeCurrent)) {
            // builtins.qmltypes is read from the search root, which for a directory import is that
            // directory.
            readFile(mainQmlDir.findFileByRelativePath("builtins.qmltypes"))?.let { qmlFiles.add(it) }
        }

        // readFile skips files that have no document.
        for (file in files) {
            readFile(file)?.let { qmlFiles.add(it) }
        }

        //publish the in-progress snapshot for this thread while it is filled
        val snapshot = createSnapshot(generation, name, aliasText, components, builtinTypes)
        myComputing.set(snapshot)
        try {
            // Runs as a non-cancelable section so that a progress cancellation cannot stop the
            // parsing halfway through these maps.
            ProgressManager.getInstance().executeNonCancelableSection(Runnable {
                // All qmltypes files are parsed before setUpComponents, because prototype chains
                // and property types may name components from any of the files.
                for (file in qmlFiles) {
                    val filename = file.getName()
                    if (filename.endsWith(".qmltypes")) {
                        readQmlTypesFromFile(file, components, builtinTypes, allMembers, prototypes)
                    }
                }
                setUpComponents(components, builtinTypes, allMembers, prototypes)

                // Plain .qml files become components after setup. Their type comes from the file's
                // root declaration, not from getOrCreateType, and a name that is already a key is
                // replaced.
                for (file in qmlFiles) {
                    val filename = file.getName()
                    if (filename.endsWith(".qml")) {
                        val element = createImplicitElementFromFile(file, true)
                        if (element != null) {
                            val template = QmlComponentTemplate(element, element.name, null)
                            template.jsType = element.jsType
                            components.put(element.name, template)
                        }
                    }
                }
            })
        } finally {
            // Cleared in finally so that after a failure, later calls on this thread are not
            // served a stale partial snapshot.
            myComputing.remove()
        }
        return snapshot
    }

    /**
     * Null-tolerant wrapper over readQmlFile for lookups that may have found nothing.
     */
    private fun readFile(file: VirtualFile?): PsiFile? {
        if (file == null) return null
        return readQmlFile(file, project)
    }


    /**
     * The alias is the last child when that child is an alias expression, as in import QtQuick 2.0
     * as Q.
     */
    val alias: QmlImportAliasExpressionImpl?
        get() {
            val child = getLastChild()
            return child as? QmlImportAliasExpressionImpl
        }

    /**
     * An aliased import exposes only its alias, as a namespace element; its components are reached
     * through getComponent with the alias prefix. Without an alias, everything is offered
     * directly. The result of processor.execute is not checked, so resolution goes on to the base
     * implementation either way.
     */
    override fun processDeclarations(
        processor: PsiScopeProcessor,
        state: ResolveState,
        lastParent: PsiElement?,
        place: PsiElement
    ): Boolean {
        val aliasImpl = alias
        if (aliasImpl != null) {
            val aliasElement = QmlLocalImplicitElementImpl(
                aliasImpl.text, null, this,
                JSImplicitElement.Type.Namespace
            )
            processor.execute(aliasElement, state)
            return super.processDeclarations(processor, state, lastParent, place)
        }
        return processDeclarationsWithoutAliasCheck(processor, state, lastParent, place)
    }

    fun processDeclarationsWithoutAliasCheck(
        processor: PsiScopeProcessor,
        state: ResolveState,
        lastParent: PsiElement?,
        place: PsiElement
    ): Boolean {
        // With no snapshot or no containing file, only the base declarations are processed.
        val snapshot = ensureReady()
        if (snapshot == null || getContainingFile() == null) {
            return super.processDeclarations(processor, state, lastParent, place)
        }

        // Components are offered first. Private ones carry the reserved name prefix and stay
        // hidden.
        for (template in snapshot.components.values) {
            val element = template.relatedElement
            val compName = element.getName()
            if (compName.startsWith("jetbrainsReserved")) continue
            processor.execute(element, state)
        }
        // Named record types from the types table, such as color or the enum types, are offered as
        // classes; internal types, the QmlRecordType default, are left out. Each element points at
        // the type's source element when it has one, else at this import.
        for (ref in snapshot.typesCache.values) {
            val type = ref.get()
            if (type is QmlRecordType && !type.isInternal) {
                val linkedElement = type.source.sourceElement

                val typeElement = QmlLocalImplicitElementImpl(
                    type.typeText, type,
                    linkedElement ?: this, JSImplicitElement.Type.Class
                )
                processor.execute(typeElement, state)
            }
        }

        //register each part of the import name
        val importsByDots = importParts
        // Each segment of the dotted module name is offered as a class element, so
        // QtQuick.Controls declares both QtQuick and Controls. Quoted imports have no segments.
        for (item in importsByDots) {
            val element = QmlLocalImplicitElementImpl(
                item,
                null,
                this,
                JSImplicitElement.Type.Class
            )
            processor.execute(element, state)
        }
        return super.processDeclarations(processor, state, lastParent, place)
    }

    /**
     * All components of this import, or an empty list when nothing could be resolved.
     */
    val allComponents: List<QmlComponentTemplate> get() {
        val snapshot = ensureReady()

        return if (snapshot != null) snapshot.components.values.toList() else emptyList()
    }

    /**
     * Looks up a component by its exposed name. With alias Q, "Q.Button" is matched as Button and
     * an unprefixed "Button" gives null; without an alias the name is used as given. It scans all
     * components and returns the first match.
     */
    fun getComponent(name: String): QmlComponentTemplate? {
        var name = name
        val snapshot = ensureReady()
        if (snapshot == null) return null
        val alias = this.alias
        if (alias != null) {
            val aliasPart: String = alias.getText() + "."
            if (!name.startsWith(aliasPart)) return null

            name = name.removePrefix(aliasPart)
        }
        return snapshot.components.values.firstOrNull { obj: QmlComponentTemplate -> obj.relatedElement.getName() == name }
    }

    /**
     * Looks up the types table by name. Returns null when the import cannot be resolved or the
     * name is unknown.
     */
    fun getType(name: String?): JSType? {
        val snapshot = ensureReady()
        if (snapshot != null) {
            val ref = snapshot.typesCache.get(name)
            if (ref != null) return ref.get()
        }
        return null
    }

    /**
     * Bundles the computed maps with the generation and import text they were computed for; the
     * maps are stored as given, not copied.
     */
    private fun createSnapshot(
        generation: Long,
        name: String,
        aliasText: String,
        components: HashMap<String, QmlComponentTemplate>,
        typesCache: MutableMap<String, Ref<JSType>>
    ): ComponentsSnapshot = ComponentsSnapshot(generation, name, aliasText, components, typesCache)

  companion object {
    // Prefix that marks private components. readQmlTypesFromFile and
    // processDeclarationsWithoutAliasCheck use the same text.
    const val RESERVED_NAME = "jetbrainsReserved"

    private const val QMLTYPES_SUFFIX = ".qmltypes"
    private const val PLUGINS_QMLTYPES = "plugins" + QMLTYPES_SUFFIX
    private const val QMLDIR = "qmldir"

    // Prefix of qmldir lines that pull in another module; the trailing space is part of the
    // prefix.
    private const val DEFAULT_IMPORT = "default import "

    private const val QT_OBJECT_TYPE_NAME = "QtObject"
    private const val QSTRING_TYPE_NAME = "QString"
    private const val COMPONENT_TYPE_NAME = "Component"

    // builtin js types
    private const val DOUBLE_TYPE_NAME = "double"
    private const val REAL_TYPE_NAME = "real"
    private const val INT_TYPE_NAME = "int"
    private const val BOOL_TYPE_NAME = "bool"
    private const val URL_TYPE_NAME = "url"

    // builtin qml types (C++)
    private const val COLOR_TYPE_NAME = "color"
    private const val DATE_TYPE_NAME = "date"
    private const val POINT_TYPE_NAME = "point"
    private const val RECT_TYPE_NAME = "rect"
    private const val SIZE_TYPE_NAME = "size"
    private const val LOCALE_TYPE_NAME = "Locale"

    // Built once when the companion initializes and then shared. Each user in this code copies it
    // with toMutableMap before adding entries.
    private val myBuiltinTypes: HashMap<String, Ref<JSType>> = createBuiltinTypes()

        // Splits a qmltypes string into a name and a version. A string without a space is all
        // name, with an empty version. A string with a space must be an export like "QtQuick/Item
        // 2.0", which gives ("Item", "2.0"); with hasVersion false such a string gives two empty
        // strings. A null string value also gives two empty strings.
        private fun extractName(str: JSLiteralExpression, hasVersion: Boolean): Pair<String, String> {
            var name = str.getStringValue()
            if (name == null) return Pair<String, String>("", "")

            if (!name.contains(" ")) return Pair<String, String>(name, "")
            else if (!hasVersion) return Pair<String, String>("", "")
            val nameAndVersion: Array<String> = name.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            name = nameAndVersion[0]
            val names: Array<String> = name.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            name = names[1]
            val version = nameAndVersion[1]
            return Pair<String, String>(name, version)
        }

        // Linear search by qmltypes type name, not by exposed name; the first match wins.
        private fun getComponentByType(
            type: String,
            components: Map<String, QmlComponentTemplate>
        ): QmlComponentTemplate? {
            for (component in components.values) {
                if (component.type == type) return component
            }
            return null
        }

    // Builds the record type of a QML component with its property and method signatures and caches it by type name.
    private fun getOrCreateType(typeName: String, components: Map<String, QmlComponentTemplate>, typesCache: MutableMap<String, Ref<JSType>>): Ref<JSType>? {
      // Cache lookup first. The table also holds built-in and enum types, so those names resolve
      // without a component.
      var result: Ref<JSType>? = typesCache[typeName]

      if (result != null) {
        return result
      }

      // A name with neither a cached type nor a component gives null, which callers treat as an
      // unknown type.
      val component = getComponentByType(typeName, components) ?: return null
      val curTypeMembers: MutableList<JSRecordType.TypeMember> = ArrayList()
      // The empty Ref is cached before the members are built. A property whose type is this same
      // type, directly or through other components, then gets this Ref back instead of recursing
      // forever. The Ref is set at the end.
      result = Ref()
      typesCache[typeName] = result
      val typeSrc: JSTypeSource = JSTypeSourceFactory.createTypeSource(component.myBaseComponent, true)

      // properties stays null until setUpComponents runs, and null gives no members here.
      component.properties.orEmpty().forEach {
        var typeRef: Ref<JSType>? = null
        val propertySrc: JSTypeSource = JSTypeSourceFactory.createTypeSource(it.baseElement, true)
        // A property with a known type name gets that type. An unknown name gets a placeholder
        // record named after it that shares this type's member list, and an empty type name leaves
        // the property untyped.
        if (it.type.isNotEmpty()) {
          typeRef = getOrCreateType(it.type, components, typesCache)
          if (typeRef == null) {
            typeRef = Ref(QmlRecordType(typeSrc, curTypeMembers, it.type))
          }
        }

        if (it.kind != QmlMember.Kind.Method) {
          curTypeMembers.add(QmlPropertySignatureImpl(it.name, propertySrc, typeRef, it.kind))
        }
        else {
          // Members of Method kind come from the QmlMember constructor that also sets parameters,
          // which is what the !! relies on.
          val parameters = it.parameters!!
          curTypeMembers.add(QmlMethodSignatureImpl(it.name, propertySrc, parameters.map {
            // Parameters with unknown types stay untyped. A method without a return type gets an
            // empty Ref, meaning no declared return type.
            val paramType = getOrCreateType(it.type, components, typesCache)
            makeParameter(it.name, paramType?.get())
          }, typeRef ?: Ref()))
        }

        if (it.kind == QmlMember.Kind.Property) {
          // add propertyChanged for property
          val curTypeEvent = it.name.substring(0, 1)
          val curTypeEventCapital = StringUtil.capitalize(curTypeEvent)
          val curTypeEventRest = it.name.substring(1)
          val eventName = "on" + curTypeEventCapital + curTypeEventRest + "Changed"

          curTypeMembers.add(QmlPropertySignatureImpl(eventName, propertySrc, null, it.kind))
        }
      }

      // When the prototype chain ended in a type from the table, such as the built-in QtObject,
      // that type's members are appended after the component's own.
      if (component.myLastPrototype is QmlRecordType) {
        curTypeMembers.addAll((component.myLastPrototype as QmlRecordType).typeMembers)
      }

      // The record is named after the component's exposed name, while the cache key stays the
      // qmltypes type name.
      val curJSType = QmlRecordType(typeSrc, curTypeMembers, component.relatedElement.name)
      result.set(curJSType)

      return result
    }

    // Builds the record type of the global Qt object: its properties and methods with their parameter and return types.
    private fun createQtType(typeSrc: JSTypeSource, otherBuiltinTypes: Map<String, Ref<JSType>>): Ref<JSType> {
      // Each !! lookup names an entry that createBuiltinTypes adds before calling this. A
      // parameter made with a null type is untyped, and an empty Ref as return type means no
      // declared return type. The record is created with isInternal false, so
      // processDeclarationsWithoutAliasCheck offers it.
      val qtTypeMembers = buildList<JSRecordType.PropertySignature> {
        // These four properties get no type.
        sequenceOf("application", "inputMethod", "platform", "styleHints").forEach {
          add(QmlPropertySignatureImpl(it, typeSrc, null, QmlMember.Kind.Property))
        }
        add(QmlPropertySignatureImpl("uiLanguage", typeSrc, otherBuiltinTypes.get("QString"), QmlMember.Kind.Property))

        add(QmlMethodSignatureImpl(
          "alpha", typeSrc, listOf(
            makeParameter("baseColor", otherBuiltinTypes.get("color")!!.get()),
            makeParameter("value", otherBuiltinTypes.get("real")!!.get())),
          otherBuiltinTypes.get("color")!!))
        add(QmlMethodSignatureImpl(
          "atob", typeSrc, listOf(makeParameter("data", null)),
          otherBuiltinTypes.get("QString")!!))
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
        // One parameter list shared by qsTr and qsTrNoOp.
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
        // One url parameter list shared by the two signatures that follow.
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
      return Ref(QmlRecordType(typeSrc, qtTypeMembers, "Qt", false))
    }

    // Builds the table of QML built-in types, keyed by type name.
    private fun createBuiltinTypes(): HashMap<String, Ref<JSType>> {
      // Entries are added in dependency order, because later records read earlier entries with !!.
      // Locale precedes Number and Date, and Qt comes last because createQtType reads most of the
      // table. All entries share one type source with no source element.
      val builtinTypes = HashMap<String, Ref<JSType>>()
      val typeSrc = JSTypeSourceFactory.createTypeSource(null, true)

      // bool is a boolean literal type created with true, and int is the JS int type.
      builtinTypes.put("bool", Ref.create(JSBooleanLiteralTypeImpl(true, true, typeSrc)))
      builtinTypes.put("int", Ref.create(JSIntType(true, typeSrc, JSTypeContext.INSTANCE)))
      // double and real share one Ref holding the number primitive.
      val doubleType = Ref.create<JSType>(JSNamedTypeFactory.createNumberPrimitiveType(typeSrc))
      builtinTypes.put("double", doubleType)
      builtinTypes.put("real", doubleType)
      val stringType = Ref.create<JSType>(JSNamedTypeFactory.createStringPrimitiveType(typeSrc))
      builtinTypes.put("QString", stringType)

      // These value types are non-internal records without members that also accept anything
      // assignable to the string type. A string can therefore be assigned where, for example, a
      // color is expected.
      for (s in sequenceOf("url", "date", "point", "rect", "size", "color")) {
        builtinTypes.put(s, Ref.create(QmlRecordType(typeSrc, emptyList(), s, false, stringType.get())))
      }

      // Fixed members of QtObject; id has no type.
      val qtObjectTypeMembers = buildList {
        add(QmlPropertySignatureImpl("id", typeSrc, null, QmlMember.Kind.Property))
        add(QmlPropertySignatureImpl("objectName", typeSrc, stringType, QmlMember.Kind.Property))
      }
      builtinTypes.put("QtObject", Ref.create(QmlRecordType(typeSrc, qtObjectTypeMembers, "QtObject")))

      // Component's own members, including its two signals.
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
        add(QmlMethodSignatureImpl("incubateObject", typeSrc,
      listOf(makeParameter("parent", builtinTypes.get("QtObject")!!.get()), makeParameter("properties", null),
             makeParameter("mode", null)), Ref.create()))
      }
      builtinTypes.put("Component", Ref.create(QmlRecordType(typeSrc, componentTypeMembers, "Component")))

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
        val dateTimeParameters = listOf(makeParameter("type", null))
        for (s in sequenceOf("dateFormat", "dateTimeFormat", "timeFormat")) {
          add(QmlMethodSignatureImpl(s, typeSrc, dateTimeParameters, stringType))
        }
        val dayTypeParameters = listOf(makeParameter("day", null), makeParameter("type", null))
        add(QmlMethodSignatureImpl("dayName", typeSrc, dayTypeParameters, stringType))
        add(QmlMethodSignatureImpl("standaloneDayName", typeSrc, dayTypeParameters, stringType))
        add(QmlMethodSignatureImpl("formattedDataSize", typeSrc,
                                   listOf(makeParameter("bytes", builtinTypes.get("int")!!.get()),
                                          makeParameter("precision", builtinTypes.get("int")!!.get()), makeParameter("format", null)),
                                   stringType))
        val monthTypeParameters = listOf(makeParameter("month", null), makeParameter("type", null))
        add(QmlMethodSignatureImpl("monthName", typeSrc, monthTypeParameters, stringType))
        add(QmlMethodSignatureImpl("standaloneMonthName", typeSrc, monthTypeParameters, stringType))
      }
      builtinTypes.put("Locale", Ref.create(QmlRecordType(typeSrc, localeTypeMembers, "Locale")))

      // The call signature lets Number be called with a value, typed as returning the string type;
      // the locale methods follow.
      val numberTypeMembers = buildList {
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

      // Qt is added last because createQtType reads the finished table.
      builtinTypes.put("Qt", createQtType(typeSrc, builtinTypes))
      return builtinTypes
    }

    // Prefers plugins.qmltypes and falls back to a file named after the last folder, e.g.
    // Controls.qmltypes, both under relativePath. Returns null when neither exists.
    private fun getQmltypesFile(rootDir: VirtualFile, relativePath: String, lastFolder: String): VirtualFile? {
      val relativePathPrefix = if (relativePath.isEmpty()) "" else "$relativePath/"
      var file = rootDir.findFileByRelativePath(relativePathPrefix + "plugins.qmltypes")
      if (file != null && file.exists()) return file
      file = rootDir.findFileByRelativePath(relativePathPrefix + "$lastFolder.qmltypes")
      if (file != null && file.exists()) return file
      return null
    }

    // The qmldir file directly under relativePath, or null.
    private fun getQmldirFile(rootDir: VirtualFile, relativePath: String): VirtualFile? {
      val relativePathPrefix = if (relativePath.isEmpty()) "" else "$relativePath/"
      val file = rootDir.findFileByRelativePath(relativePathPrefix + "qmldir")
      if (file != null && file.exists()) return file
      return null
    }

    /**
     * Associate each component with its jsType and properties using the prototypes and members info.
     */
    private fun setUpComponents(allComponents: MutableMap<String, QmlComponentTemplate>,
                                typesCache: MutableMap<String, Ref<JSType>>,
                                members: MutableMap<String, MutableList<QmlMember>>,
                                prototypes: MutableMap<String, String>) {
      // First pass: for each component, walk its prototype chain by type name and append each
      // ancestor's members, minus the repeated id, to the component's own list, the same list
      // object held in members. An ancestor without members whose own prototype is known is
      // skipped over. An ancestor with neither ends the chain, and if the types table knows it,
      // its type becomes myLastPrototype. E.g. A → B → QtObject yields A's and B's members, plus
      // QtObject's built-in members through myLastPrototype.
      for (component in allComponents.values) {
        val itemProperties = members[component.type]
        var qtPrototypeName = prototypes[component.type]
        while (qtPrototypeName != null) {
          val curMembers = members[qtPrototypeName]
          if (curMembers != null) {
            val currentProperties = curMembers.filterNot { it.name == "id" }
            itemProperties!!.addAll(currentProperties)
          }
          else {
            if (prototypes[qtPrototypeName] != null) {
              qtPrototypeName = prototypes[qtPrototypeName]
              continue
            }
            else {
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

      // Second pass, run only after every component has its properties, because getOrCreateType
      // follows property types into other components.
      for (component in allComponents.values) {
        val jsType = getOrCreateType(component.type, allComponents, typesCache)
        if (jsType != null) {
          component.jsType = jsType.get()
        }
      }
    }

    // Runs the qmltypes part of computeSnapshot on text parsed as an in-memory QML file named
    // "dummy", with the built-in Component anchored on provider. It returns all components, keyed
    // as readQmlTypesFromFile stores them.
    @RequiresReadLock
    @TestOnly
    fun readQmlTypesTest(project: Project, fileText: String, provider: PsiElement): Map<String, QmlComponentTemplate> {
      val allComponents = linkedMapOf<String, QmlComponentTemplate>()
      val typesCache = myBuiltinTypes.toMutableMap()
      val members = linkedMapOf<String, MutableList<QmlMember>>()
      val prototypes = linkedMapOf<String, String>()

      val componentElement = QmlLocalImplicitElementImpl("Component", null, provider, JSImplicitElement.Type.Class)
      val componentTemplate = QmlComponentTemplate(componentElement, "Component", null)
      val componentType = getOrCreateType("Component", allComponents, typesCache)
      componentTemplate.jsType = componentType!!.get()

      allComponents["Component"] = componentTemplate
      val file = PsiFileFactory.getInstance(project).createFileFromText("dummy", QmlFileType.INSTANCE, fileText)
      readQmlTypesFromFile(file, allComponents, typesCache, members, prototypes)
      setUpComponents(allComponents, typesCache, members, prototypes)

      return allComponents
    }

    // Reads the string values of the first name and type assignments among the scope's direct
    // children; a missing part stays "". Names starting with "_q_" are dropped, which makes
    // callers skip the entry.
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

        // Parses a qmltypes file, expected as a root declaration whose block holds Component
        // declarations. Each component yields a template in allComponents, its member list in
        // members, its prototype name in prototypes and any enum types in typesCache. A component
        // is skipped when it lacks a block, a name or a usable name literal, has an empty exports
        // list, or its exposed name is already a key.
        private fun readQmlTypesFromFile(file: PsiFile,
                                         allComponents: MutableMap<String, QmlComponentTemplate>,
                                         typesCache: MutableMap<String, Ref<JSType>>,
                                         members: MutableMap<String, MutableList<QmlMember>>,
                                         prototypes: MutableMap<String, String>) {
            // file -> QmlElementDeclaration -> JSBlockStatement
            val moduleElem = file.childrenSequence.filterIsInstance<QmlElementDeclarationImpl>().firstOrNull()
                ?: return

            val moduleScope = moduleElem.childrenSequence.filterIsInstance<JSBlockStatement>().firstOrNull()
                ?: return

            // One generator per file gives private components distinct names within the file, and
            // appending the file path keeps them apart across files.
            val nameGenerator = UniqueNameGenerator()
            // Direct children declared as Component, recognized by the text of their first child.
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

                // The qmltypes name, used as the key for members and prototypes. extractName
                // rejects a name containing a space, and the component is then skipped.
                val type = extractName(componentNameLiteral, false).first
                if (type.isEmpty())
                    return@forEach

                var item: QmlLocalImplicitElementImpl? = null
                var uniqueName = ""

                // check if it's a private type
                if (exports == null) {
                    // create an implicit element with unique id
                    val suffix = file.virtualFile?.path ?: ""
                    uniqueName = nameGenerator.generateUniqueName("jetbrainsReserved") + suffix
                    item = QmlLocalImplicitElementImpl(uniqueName, null, component, JSImplicitElement.Type.Class)
                } else {
                    // exports
                    val exportsArray = exports.childrenSequence
                        .filterIsInstance<JSArrayLiteralExpression>()
                        .firstOrNull()

                    if (exportsArray == null || exportsArray.expressions.isEmpty())
                        return@forEach // no export name

                    // create an implicit element with real export name
                    val expr = exportsArray.expressions[0]

                    // Only the first export counts. "QtQuick/Item 2.0" gives the element name Item
                    // and the map key Item2.0, and the cast expects a string literal.
                    val nameAndVersion = extractName(expr as JSLiteralExpression, true)
                    item = QmlLocalImplicitElementImpl(nameAndVersion.first, null, component, JSImplicitElement.Type.Class)
                    uniqueName += nameAndVersion.first + nameAndVersion.second
                }

                if (item == null || allComponents.containsKey(item.name)) {
                    return@forEach // no component name or a duplicate
                }

                // The template is stored under uniqueName: the reserved private name, or the
                // export name followed by its version.
                val elementDeclaration = QmlComponentTemplate(item, type, component)
                allComponents[uniqueName] = elementDeclaration

                // extract all properties, methods and signals
                val currentMembers = mutableListOf<QmlMember>()
                // Every component starts with an implicit id property. setUpComponents drops
                // ancestors' id, so only this one remains.
                currentMembers.add(QmlMember(QmlMember.Kind.Property, "id"))

                // Property, Method and Signal declarations are recognized by their first child's
                // text.
                val props: Sequence<QmlElementDeclarationImpl> = componentScope.children
                    .filter { it is QmlElementDeclarationImpl && it.children.size > 1 && it.children[0].text in listOf("Property", "Method", "Signal") }
                    .asSequence()
                    .map {it as QmlElementDeclarationImpl }

                // return@forEach moves on to the next member, so members without a block or a name
                // are dropped.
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

                        // Methods keep their parameters. A parameter without a type is left out of
                        // the signature.
                        if (kind == QmlMember.Kind.Method) {
                            // extract signature
                            val parameters = mutableListOf<QmlMember>()
                            val parameterDecls = propScope.children.filter { it is QmlElementDeclarationImpl && it.children[0].text == "Parameter" }

                            parameterDecls.forEach {
                                val nodeScope = it.childrenSequence
                                    .filterIsInstance<JSBlockStatement>()
                                    .firstOrNull() ?: return@forEach

                                val nameAndType = extractNameAndType(nodeScope)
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

                // Each enum becomes a non-internal record type named by the enum and stored in
                // typesCache, so processDeclarationsWithoutAliasCheck offers it. Its values are
                // members of that record and also members of the component, typed by the enum
                // name.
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
                         * One Ref shared by all values of the enum and set once the record exists,
                         * so each value's type is the enum itself.
                         */
                        val enumTypeRef = Ref<JSType>()

                        // extract enum values
                        val value = enumScope.children
                            .firstOrNull { it is JSAssignmentExpression && it.children.size > 1 && it.children[0].text == "values" }

                        run {
                            // An enum without a values array gets an empty record; return@run
                            // leaves only this inner block.
                            val enumValues = value?.childrenSequence
                                ?.filterIsInstance<JSArrayLiteralExpression>()?.firstOrNull()
                                ?: return@run

                            // Only literal entries are read, and those without a string value are
                            // skipped.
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
                        enumTypeRef.set(enumJSType)
                        typesCache[enumTypeName] = enumTypeRef
                    }
                }

                // Member list stored under the qmltypes name. setUpComponents later extends this
                // same list with inherited members.
                members[type] = currentMembers

                // prototypes
                val prototypeName = componentScope.children
                    .firstOrNull { it is JSAssignmentExpression && it.children.size > 1 && it.children[0].text == "prototype" }

                if (prototypeName == null)
                    return@forEach

                val prototypeNameLiteral = prototypeName.childrenSequence
                    .filterIsInstance<JSLiteralExpression>()
                    .firstOrNull() ?: return@forEach

                // The prototype name links this type to its parent for setUpComponents. A
                // component without one ends its own chain.
                prototypes[type] = prototypeNameLiteral.stringValue!!
            }
        }

    // Builds a parameter typed with the string type.
    private fun createQtParameter(otherBuiltinTypes: Map<String, Ref<JSType>>, name: String): JSParameterTypeDecorator {
      return makeParameter(name, otherBuiltinTypes["QString"]!!.get())
    }

    // Goes through the document, so the PSI reflects unsaved editor changes. Returns null when the
    // file has no document.
    fun readQmlFile(vFile: VirtualFile, project: Project): PsiFile? {
      val document: Document = FileDocumentManager.getInstance().getDocument(vFile) ?: return null
      return PsiDocumentManager.getInstance(project).getPsiFile(document)
    }

    // Turns a .qml file into a class element named after the file, so "Button.qml" gives Button.
    // Returns null for no file or for a file without a root element declaration. With needType,
    // the type comes from the root declaration's getLastJsType, which shares visitedFiles across
    // nested calls.
    fun createImplicitElementFromFile(qmlPsiFile: PsiFile?, needType: Boolean, visitedFiles: HashSet<VirtualFile> = HashSet<VirtualFile>()): QmlLocalImplicitElementImpl? {
      if (qmlPsiFile == null) {
        return null
      }
      val parentElementDecl = qmlPsiFile.node.findChildByType(QmlElementTypes.QML_ELEMENT_DECLARATION) ?: return null
      val parentElementDeclPsi = parentElementDecl.psi
      if (parentElementDeclPsi !is QmlElementDeclarationImpl) {
        return null
      }
      // strip the file extension (three letters plus the dot)
      val baseName = qmlPsiFile.name.substring(0, qmlPsiFile.name.length - 3 - 1)
      // visitedFiles guards against recursion between files
      val jsType = if (needType) parentElementDeclPsi.getLastJsType(visitedFiles) else null
      return QmlLocalImplicitElementImpl(baseName, jsType, qmlPsiFile, JSImplicitElement.Type.Class)
    }
  }

  /**
   * Call signature for records; hasNew false marks a plain call, not a construct call. The
   * function type is built on each request, with the return type read through the Ref. The member
   * hash uses only the class, so all such signatures hash alike.
   */
  class QmlCallSignatureImpl(private val source: JSTypeSource,
                             private val parameters: List<JSParameterTypeDecorator>,
                             private val returnTypeRef: Ref<out JSType?>) : CallSignatureCommonImpl {
    override fun hasNew(): Boolean {
      return false
    }

    override fun getFunctionType(): JSFunctionType {
      return QmlFunctionType(source, parameters, returnTypeRef)
    }

    override fun getMemberSource(): JSRecordType.MemberSource {
      return JSRecordMemberSourceFactory.createSource(source.sourceElement)
    }

    override fun getMemberHashCode(): Int {
      return Objects.hash(javaClass)
    }
  }

  /**
   * Function type whose return type is read from a Ref on each call, so a type that
   * getOrCreateType fills in later is seen. Its hash covers only the class and the parameter
   * names.
   */
  class QmlFunctionType(source: JSTypeSource, parameters: List<JSParameterTypeDecorator>, private val myReturnTypeRef: Ref<out JSType?>) : JSFunctionTypeImpl(source, parameters, null) {
    override fun hashCodeImpl(): Int {
      var hash = Objects.hash(javaClass)
      for (param in getParameters()) {
        hash = Objects.hash(hash, param.name)
      }
      return hash
    }

    override fun getReturnType(): JSType? {
      return myReturnTypeRef.get()
    }
  }

  /**
   * Property whose type is read from the Ref when one is given. The hash takes super.getJSType(),
   * not the Ref's content, so it does not change when the Ref is set later. The test getters use
   * kind to tell properties, signals and enum values apart.
   */
  class QmlPropertySignatureImpl(name: String, val source: JSTypeSource, private val typeRef: Ref<out JSType?>?, val kind: QmlMember.Kind) : PropertySignatureImpl(name, null, false, false) {
    override fun getJSType(): JSType? {
      return if (typeRef != null) typeRef.get() else super.getJSType()
    }

    override fun getMemberHashCode(): Int {
      return Objects.hash(javaClass, memberName, JSTypeHashCodeUtil.getHashCodeSafe(super.getJSType()), isOptional)
    }
  }

  /**
   * Method member whose type is a new QmlFunctionType over its parameters and return Ref on each
   * call. The hash covers class, name, optionality and parameter names.
   */
  class QmlMethodSignatureImpl(name: String, val source: JSTypeSource, private val parameters: List<JSParameterTypeDecorator>, private val returnTypeRef: Ref<out JSType?>) : PropertySignatureImpl(name, null, false, false), JSRecordType.FunctionMember {
    override fun getJSType(): JSType {
      return QmlFunctionType(source, parameters, returnTypeRef)
    }

    override fun getMemberHashCode(): Int {
      var hash = Objects.hash(javaClass, memberName, isOptional())
      for (param in parameters) {
        hash = Objects.hash(hash, param.name)
      }
      return hash
    }
  }

  /**
   * Record type that prints as its name alone. isInternal defaults to true, which hides the type
   * from processDeclarationsWithoutAliasCheck. convertableFromType, when set, makes any value
   * assignable to that type assignable to this one as well.
   */
  class QmlRecordType(source: JSTypeSource, typeMembers: List<JSRecordType.TypeMember>, private val typeName: String?, val isInternal: Boolean = true, private val convertableFromType: JSType? = null)
    : JSRecordTypeImpl(source, typeMembers) {

    override fun buildTypeTextImpl(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder) {
      builder.append(typeName)
    }

    /**
     * Returned unchanged, so transformations do not walk into the members, which can refer back to
     * this same type through shared Refs.
     */
    override fun transformTypeHierarchy(transformation: JSRecursiveTypeTransformer): JSType {
      return this
    }

    /**
     * Any other QmlRecordType is treated as equivalent.
     */
    override fun isEquivalentToWithSameClass(type: JSType, processingContext: ProcessingContext?, allowResolve: Boolean): Boolean {
      return true
    }

    /**
     * Accepts values assignable to convertableFromType, e.g. a string for url or color, before
     * falling back to the record check.
     */
    override fun checkAlwaysAssignableType(elementType: JSType, processingContext: ProcessingContext?): Boolean {
      if (convertableFromType != null && JSResolveUtil.isAssignableJSType(convertableFromType, elementType, processingContext)) {
        return true
      }
      return super.checkAlwaysAssignableType(elementType, processingContext)
    }

    /**
     * Property-kind members, which include the generated change handlers since they share that
     * kind.
     */
    @TestOnly
    fun getAllProperties(): List<JSRecordType.TypeMember> {
      return myAllTypeMembers.filter { it is QmlPropertySignatureImpl && it.kind == QmlMember.Kind.Property }
    }

    @TestOnly
    fun getAllMethods(): List<JSRecordType.TypeMember> {
      return myAllTypeMembers.filterIsInstance<QmlMethodSignatureImpl>()
    }

    @TestOnly
    fun getAllEnumValues(): List<JSRecordType.TypeMember> {
      return myAllTypeMembers.filter { it is QmlPropertySignatureImpl && it.kind == QmlMember.Kind.EnumValue }
    }

    @TestOnly
    fun getAllSignals(): List<JSRecordType.TypeMember> {
      return myAllTypeMembers.filter { it is QmlPropertySignatureImpl && it.kind == QmlMember.Kind.Signal }
    }
  }

  /**
   * All PSI parser knows about a QML module is its PSI structure.
   * We try to convert elements declared in a module into record type.
   */
  class QmlComponentTemplate(val relatedElement: QmlLocalImplicitElementImpl,
                             val type: String,
                             internal val myBaseComponent: PsiElement?) {
    /**
     * Own and inherited members, set by setUpComponents; null before that.
     */
    var properties: MutableList<QmlMember>? = null
    /**
     * Type at which the prototype chain left the parsed components, e.g. a built-in record.
     * getOrCreateType copies its members in.
     */
    internal var myLastPrototype: JSType? = null
    /**
     * Result of getOrCreateType, or for .qml files the file's own type.
     */
    var jsType: JSType? = null
  }

  /**
   * Result of one computation. generation ties it to myGeneration, and name and alias record the
   * import text it was built for, which snapshotIsValid compares.
   */
  private class ComponentsSnapshot(
    val generation: Long,
    val name: String,
    val alias: String,
    val components: Map<String, QmlComponentTemplate>,
    val typesCache: Map<String, Ref<JSType>>
  )

  /**
   * Member read from a qmltypes file. type holds a type name that getOrCreateType resolves later,
   * parameters is set only for methods, and baseElement is the declaration used as the type
   * source.
   */
  class QmlMember {
    var kind: Kind
    var name: String
    var type: String
    var parameters: List<QmlMember>? = null
    var baseElement: PsiElement? = null

    enum class Kind {
      Property, EnumValue, Signal, Method
    }

    /**
     * General constructor, used here for properties, signals, enum values and method parameters.
     */
    constructor(kind: Kind, name: String, type: String = "", baseElement: PsiElement? = null) {
      this.kind = kind
      this.name = name
      this.type = type
      this.baseElement = baseElement
    }

    /**
     * Method constructor: fixes the kind to Method and keeps the parameters that getOrCreateType
     * turns into a signature.
     */
    constructor(name: String, type: String, parameters: List<QmlMember>, baseElement: PsiElement?) {
      kind = Kind.Method
      this.name = name
      this.type = type
      this.parameters = parameters
      this.baseElement = baseElement
    }
  }

}
