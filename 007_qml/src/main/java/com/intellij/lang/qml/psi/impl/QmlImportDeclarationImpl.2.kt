package com.intellij.lang.qml.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.qml.settings.QmlSettings
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.ResolveState
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.util.childrenSequenceOfType
import com.intellij.psi.util.firstChildOfType
import com.intellij.qt.common.settings.QtSettings

// Resolves the components and types that an import brings into scope and exposes them as declarations.
class QmlImportDeclarationImpl(node: ASTNode) : JSElementImpl(node) {

    /**
     * Holds the snapshot being filled by computeSnapshot on this thread. It is set only while the
     * import's files are read, and it is cleared in the finally block so it never outlives that
     * computation.
     */
    private val myComputing = ThreadLocal<ComponentsSnapshot?>()

    private fun computeSnapshot(generation: Long): ComponentsSnapshot? {
        val psi = node.psi
        val importName = psi.firstChildOfType<QmlImportReferenceExpressionImpl>()
        val quotedString = stringInQuotes
        // Returns null when there is no dotted name, unless a quoted path that is not a JS import
        // exists. This is also why importName!! below cannot fail.
        if (importName == null && (quotedString == null || isJSImport)) return null
        val name = quotedString ?: importName!!.text

        val aliasPart = alias
        val finalLabel: String = aliasPart?.text ?: ""
        val project = project
        //check for cached components
        val qmlSettings = QmlSettings.getInstance(project!!)
        val cachedComp = qmlSettings.getComponents(name)
        if (cachedComp != null) {
            var typesCache = qmlSettings.getTypesCache(name)
            if (typesCache == null) typesCache = mutableMapOf()
            val snapshot = ComponentsSnapshot(generation, name, finalLabel, cachedComp, typesCache)

            return snapshot
        }

        // Copies the shared built-in map so types added for this import never leak into other
        // imports.
        val builtinTypes: MutableMap<String, Ref<JSType>> = myBuiltinTypes.toMutableMap()
        val components = HashMap<String, QmlComponentTemplate>()

        //main qml dir from the Qt settings
        val qtSettings = QtSettings.getInstance(project)
        val qmlDirPath = qtSettings.resultingQmlDir
        val fsInst = LocalFileSystem.getInstance()
        var mainQmlDir = fsInst.findFileByPath(qmlDirPath)
        // Only module imports rely on the Qt qml directory. Quoted directory imports are resolved
        // next to the file instead.
        if (quotedString == null) {
            //No need to resolve components if main qml dir doesn't exist
            if (!qmlDirExists(mainQmlDir)) return createSnapshot(generation, name, finalLabel, components, builtinTypes)
        }

        //directory import by relative path
        var originalFile = containingFile
        if (originalFile != null) originalFile = originalFile.getOriginalFile()

        var qmlDirOrFile: VirtualFile? = null
        // Resolves a quoted path against the directory of the original file. For example,
        // "../shared" from src/main.qml looks for shared next to src. If nothing is found, an
        // empty snapshot is returned.
        if (quotedString != null && !isJSImport && originalFile != null && originalFile.getVirtualFile() != null) {
            val paths = originalFile.getVirtualFile().getParent()
            qmlDirOrFile = paths.findFileByRelativePath(quotedString)
            if (qmlDirOrFile == null) return createSnapshot(generation, name, finalLabel, components, builtinTypes)
            mainQmlDir = qmlDirOrFile
        }

        val importParts = importParts
        //nothing to resolve without import parts or an imported folder
        if (importParts!!.isEmpty() && qmlDirOrFile == null) return createSnapshot(generation, name, finalLabel, components, builtinTypes)

        val qmlDirs = ArrayList<VirtualFile>()
        qmlDirs.add(mainQmlDir!!)
        //add extra qml paths of the current profile
        if (qmlDirOrFile == null) {
            val extraQmlPaths = qmlSettings.getExtraQmlPaths(qtSettings.getCurrentProfile())
            for (strPath in extraQmlPaths) {
                val virtPath = LocalFileSystem.getInstance().findFileByPath(strPath)
                if (virtPath != null) qmlDirs.add(virtPath)
            }
        }

        val files = getImportFiles(qmlDirs, importParts, versionStr, qmlDirOrFile != null)

        val containingFile = node.psi.containingFile

        //gather all imports declared before current one
        val importsBeforeCurrent = containingFile.childrenSequenceOfType<QmlImportDeclarationImpl>()
            .filter { imp -> imp.node.startOffset < node.startOffset }
            .toList()

        // Earlier imports are applied in source order, so for a duplicate name the later import's
        // type wins.
        for (prevImport in importsBeforeCurrent) {
            val prevTypesCache = prevImport.typesCache
            if (prevTypesCache != null) builtinTypes.putAll(prevTypesCache)
        }

        //builtin Component type
        val compElement = QmlLocalImplicitElementImpl("Component", null, if (importName != null) importName else this, JSImplicitElement.Type.Class)
        val compTemplate = QmlComponentTemplate(compElement, "Component", null)
        compTemplate.setJSType(getOrCreateType("Component", components, builtinTypes)!!.get())
        components.put("Component", compTemplate)

        val allMembers = LinkedHashMap<String, MutableList<QmlMember>>()
        val prototypes = LinkedHashMap<String, String>()
        val qmlFiles = mutableListOf<PsiFile>()
        //add builtin types from builtins.qmltypes when needed
        if (shouldAddBuiltinTypes(importsBeforeCurrent)) {
            // For a directory import, mainQmlDir is the imported directory, so builtins.qmltypes
            // is looked up there.
            readFile(mainQmlDir.findFileByRelativePath("builtins.qmltypes"))?.let { qmlFiles.add(it) }
        }

        for (file in files) {
            readFile(file)?.let { qmlFiles.add(it) }
        }

        //publish the in-progress snapshot for this thread while it is filled
        val snapshot = createSnapshot(generation, name, finalLabel, components, builtinTypes)
        myComputing.set(snapshot)
        try {
            // Cancellation is suppressed so that components and builtinTypes are never left
            // half-filled in a snapshot that is already published. The .qmltypes files are all
            // read before setUpComponents links members and prototypes. The .qml files are handled
            // last, so a .qml component replaces a same-named .qmltypes one.
            ProgressManager.getInstance().executeNonCancelableSection(Runnable {
                for (file in qmlFiles) {
                    val filename = file.getName()
                    if (filename.endsWith(".qmltypes")) {
                        readQmlTypesFromFile(file, components, builtinTypes, allMembers, prototypes)
                    }
                }
                setUpComponents(components, builtinTypes, allMembers, prototypes)

                for (file in qmlFiles) {
                    val filename = file.getName()
                    if (filename.endsWith(".qml")) {
                        val element = createImplicitElementFromFile(file, true)
                        if (element != null) {
                            val template = QmlComponentTemplate(element, element.name, null)
                            template.setJSType(element.jsType)
                            components.put(element.name, template)
                        }
                    }
                }
            })
        } finally {
            myComputing.remove()
        }
        return snapshot
    }

    private fun readFile(file: VirtualFile?): PsiFile? {
        if (file == null) return null
        return readQmlFile(file, project)
    }


    val alias: QmlImportAliasExpressionImpl?
        get() {
            val child = getLastChild()
            return child as? QmlImportAliasExpressionImpl
        }

    /**
     * With an alias, only the alias namespace is declared here. Components stay hidden until they
     * are reached through processDeclarationsWithoutAliasCheck.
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
        val snapshot = ensureReady()
        if (snapshot == null || getContainingFile() == null) {
            return super.processDeclarations(processor, state, lastParent, place)
        }

        for (template in snapshot.components.values) {
            val element = template.relatedElement
            val compName = element.getName()
            // Reserved component names are kept out of scope but are still returned by
            // getAllComponents.
            if (compName.startsWith("jetbrainsReserved")) continue
            processor.execute(element, state)
        }
        for (ref in snapshot.typesCache.values) {
            val type = ref.get()
            // Internal record types are never declared. Types without a source element are
            // anchored on this import.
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
        // Each import part is declared on its own so that qualified references can resolve their
        // first segments.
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

    fun getAllComponents(): List<QmlComponentTemplate> {
        val snapshot = ensureReady()

        return if (snapshot != null) snapshot.components.values.toList() else emptyList()
    }

    fun getComponent(name: String): QmlComponentTemplate? {
        var name = name
        val snapshot = ensureReady()
        if (snapshot == null) return null
        val alias = this.alias
        if (alias != null) {
            // With alias "C", the name "C.Button" is looked up as "Button", while a plain "Button"
            // returns null.
            val aliasPart: String = alias.getText() + "."
            if (!name.startsWith(aliasPart)) return null

            name = name.removePrefix(aliasPart)
        }
        val finalName = name
        // Matches on the element's name, not on the map key.
        return snapshot.components.values.firstOrNull { obj: QmlComponentTemplate -> obj.relatedElement.getName() == finalName }
    }

    fun getType(name: String?): JSType? {
        val snapshot = ensureReady()
        if (snapshot != null) {
            val ref = snapshot.typesCache.get(name)
            if (ref != null) return ref.get()
        }
        return null
    }

    private fun createSnapshot(
        generation: Long,
        name: String,
        aliasText: String,
        components: HashMap<String, QmlComponentTemplate>,
        typesCache: MutableMap<String, Ref<JSType>>
    ): ComponentsSnapshot = ComponentsSnapshot(generation, name, aliasText, components, typesCache)

    companion object {
        // Returns ("", "") for a missing value, or for a value with a space when no version is
        // expected. A value without a space is returned whole with an empty version. For example,
        // "org/Mod 1.0" gives ("Mod", "1.0").
        private fun extractName(str: JSLiteralExpression, hasVersion: Boolean): Pair<String?, String?> {
            var name = str.getStringValue()
            if (name == null) return Pair<String?, String?>("", "")

            if (!name.contains(" ")) return Pair<String?, String?>(name, "")
            else if (!hasVersion) return Pair<String?, String?>("", "")
            val nameAndVersion: Array<String> = name.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            name = nameAndVersion[0]
            val names: Array<String> = name!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            name = names[1]
            val version = nameAndVersion[1]
            return Pair<String?, String?>(name, version)
        }

        private fun getComponentByType(
            type: String,
            components: Map<String, QmlComponentTemplate>
        ): QmlComponentTemplate? {
            for (component in components.values) {
                // Returns the first match in map iteration order, or null if none matches.
                if (component.type == type) return component
            }
            return null
        }


        // Created once and shared. Each snapshot works on a copy of it.
        private val myBuiltinTypes = createBuiltinTypes()
    }

}
