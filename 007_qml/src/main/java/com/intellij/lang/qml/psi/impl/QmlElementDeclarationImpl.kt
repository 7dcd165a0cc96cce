/*
 * Models a QML object declaration and supplies the names visible inside it during resolve. It
 * first finds the declaration's type in this order: the file's imports, a property of the
 * enclosing declaration, then the other .qml files in the same folder. It then builds a record
 * type that combines the members of that type with what the body declares: properties and their
 * change handlers, enums, inline components and the id. The results are cached in fields guarded
 * by the element's monitor. The lastJsType, properties and getId accessors fill these caches
 * lazily through updatePropertiesAndJsType. Listeners on the message bus and on editor documents
 * drop the neighbour cache when other .qml files change, and they disconnect once the element is
 * no longer valid.
 */
package com.intellij.lang.qml.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.types.JSCompositeFunctionPropertySignatureImpl
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.qml.QmlElementTypes
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlMember
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlMethodSignatureImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlPropertySignatureImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlRecordType
import com.intellij.lang.qml.search.usages.QmlFindUsagesHandler
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.ResolveState
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.impl.source.tree.SharedImplUtil
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.childrenSequence
import com.intellij.util.PathUtil
import com.intellij.util.messages.MessageBusConnection

class QmlElementDeclarationImpl(elementType: IElementType) : JSElementImpl(elementType) {
    companion object {
        /**
         * Walks up from the parent of place and stops at the file. It returns the first
         * declaration whose body block lies on that path, which is the declaration whose body
         * contains place. A block is recognised only as a direct child of the declaration, and
         * place itself is never tested.
         */
        private fun getNearestElementDeclaration(place: PsiElement?): QmlElementDeclarationImpl? {
            var node: PsiElement? = place
            while (node != null && node !is JSFile) {
                node = node.parent
                if (node is JSBlockStatement) {
                    if (node.getParent() is QmlElementDeclarationImpl) {
                        return node.getParent() as QmlElementDeclarationImpl
                    }
                }
            }
            return null
        }

        /**
         * Finds the nearest QmlElementDeclarationImpl strictly above currentElement, stopping at a
         * PsiFile. It returns the type of that declaration's property named childName. Reading
         * node.properties may trigger a full update of that ancestor. Returns null when there is
         * no ancestor, no such property, or only non-QmlLocalImplicitElementImpl entries.
         */
        fun getChildTypeFromParentElemDecl(currentElement: PsiElement, childName: String): JSType? {
            var node: PsiElement? = currentElement.parent
            while (node != null && node !is QmlElementDeclarationImpl && node !is PsiFile) {
                node = node.parent
            }
            if (node is QmlElementDeclarationImpl) {
                val properties = node.properties ?: return null
                properties.forEach {
                    val elem = it.element
                    if (elem is QmlLocalImplicitElementImpl) {
                        if (elem.name == childName) {
                            return elem.jsType
                        }
                    }
                }
            }
            return null
        }

        /**
         * The first property signature whose name matches decides the result. If its type is a
         * JSRecordTypeImpl, that type is returned. Any other type gives null at once; later
         * members with the same name are not searched.
         */
        fun getChildType(parent: JSRecordType, childName: String): JSType? {
            for (member in parent.typeMembers) {
                if (member is JSRecordType.PropertySignature) {
                    if (member.memberName == childName) {
                        val memberJsType = member.jsType
                        return if (memberJsType is JSRecordTypeImpl) memberJsType else null
                    }
                }
            }
            return null
        }


        /**
         * True when place sits under a QmlElementReferenceExpressionImpl but is not its first
         * child. processDeclarations uses this to tell a qualified name from the leading
         * qualifier.
         */
        private fun isNestedAfterDot(place: PsiElement): Boolean {
            val parent = place.parent
            if (parent is QmlElementReferenceExpressionImpl) {
                return parent.firstChild != place
            }
            return false
        }


        /**
         * Takes the third child of the enum declaration, counting every PSI child, because
         * nextSibling does not skip whitespace or other leaves. Returns null when the declaration
         * has fewer than three children.
         */
        private fun getEnumIdentifier(enumElement: PsiElement): PsiElement? {
            enumElement.firstChild?.nextSibling?.nextSibling?.let {
                return it
            }
            return null
        }
    }


    /**
     * Implicit elements built from the other .qml files in this file's folder. Null means the list
     * was never built or was cleared by one of the listeners. The next call to
     * initNeighboursInFolderWhenNeeded rebuilds it.
     */
    var myNeighboursInFolder: MutableList<QmlLocalImplicitElementImpl>? = null
    /**
     * Members taken from the resolved base type. Setting this to null makes the next update
     * rebuild them; that happens when the name or the presence of a type changes, or when the
     * neighbours are reloaded or replaced.
     */
    private var myBaseProperties: List<SmartPsiElementPointer<PsiElement>>? = null

    /**
     * Base members plus everything declared locally. It stays null until the first successful
     * update.
     */
    private var myProperties: List<SmartPsiElementPointer<PsiElement>>? = null
    private var myId: SmartPsiElementPointer<PsiElement>? = null
    /**
     * Together with myHasJsType, this records the name text and whether a type was found on the
     * last update. Comparing them tells whether the base members are stale.
     */
    private var myLastName: String? = null
    private var myHasJsType = false
    /**
     * The combined record type from the last update. Only an update replaces it; reads do not
     * clear it.
     */
    private var myLastJSType: JSType? = null

    /**
     * Created once per element on the first neighbour load. The document listener is registered
     * with it as its disposable, so disconnecting also removes that listener.
     */
    private var myConnection: MessageBusConnection? = null


    override fun getContainingFile(): PsiFile? {
        return SharedImplUtil.getContainingFile(this)
    }

    /**
     * Computes only while the cached type is null. Once set, the value changes only when
     * processDeclarationsWithoutChecks, getId(true) or getLastJsType triggers another update.
     */
    @get:Synchronized
    val lastJsType: JSType?
        get() {
            if (myLastJSType == null) {
                updatePropertiesAndJsType()
            }
            return myLastJSType
        }

    /**
     * Returns null when this element's file is already in visitedFiles. This breaks cycles in
     * which .qml files resolve each other's types through neighbour loading.
     */
    @Synchronized
    fun getLastJsType(visitedFiles: HashSet<VirtualFile>): JSType? {
        val currentFile = currentVirtualFile
        if (currentFile != null && visitedFiles.contains(currentFile)) {
            return null
        }
        if (myLastJSType == null) {
            updatePropertiesAndJsType(visitedFiles)

        }
        return myLastJSType
    }

    /**
     * Falls back to originalFile for non-physical copies of a file, which have no virtual file of
     * their own.
     */
    private val currentVirtualFile: VirtualFile?
        get() {
            val psi = containingFile ?: return null
            return psi.virtualFile ?: psi.originalFile.virtualFile
        }

    /**
     * The kind name comes from the first reference child. For a declaration starting with the
     * component keyword, the second reference child names the type to resolve. For example, with
     * references MyButton then Button, the lookup uses Button. Sources are tried in order and the
     * first hit wins: imports in file order, a property of the enclosing declaration, then a
     * neighbour file with the same name.
     */
    @Synchronized
    private fun getJsType(visitedFiles: HashSet<VirtualFile>): JSType? {
        val file = containingFile ?: return null
        val kindElem = PsiTreeUtil.getChildrenOfTypeAsList(this, QmlElementReferenceExpressionImpl::class.java)
        if (kindElem.isEmpty()) return null
        var elementKindString = kindElem[0].text

        if (firstChild.node.elementType == JSTokenTypes.COMPONENT_KEYWORD) {
            if (kindElem.size < 2) return null
            elementKindString = kindElem[1].text
        }

        val imports = PsiTreeUtil.getChildrenOfTypeAsList(file, QmlImportDeclarationImpl::class.java)
        for (imp in imports) {
            val template = imp.getComponent(elementKindString)
            if (template != null) {
                return template.jsType
            }
        }
        // Covers a nested declaration whose kind name matches a property of the enclosing
        // declaration; that property's type is used.
        val groupPropertyType = getChildTypeFromParentElemDecl(this, elementKindString)
        if (groupPropertyType != null) {
            return groupPropertyType
        }
        val neighboursInFolder = initNeighboursInFolderWhenNeeded(file)
        for (i in neighboursInFolder.indices) {
            val neighbour = neighboursInFolder[i]
            if (neighbour.name == elementKindString) {
                var type = neighbour.jsType

                // A cached neighbour without a type is reloaded from its file. The reload passes
                // visitedFiles, with this file added, so nested resolution can recognise files
                // already on the path. The reloaded element replaces the list entry.
                if (type == null) {
                    val currentFile = currentVirtualFile
                    if (currentFile != null) {
                        val folder = currentFile.parent
                        val children = folder.children
                        val neighbourFile = children.firstOrNull { it.name == neighbour.name + ".qml"}


                        if (neighbourFile != null) {
                            visitedFiles.add(currentFile)
                            val updatedNeighbour =
                                QmlImportDeclarationImpl.createImplicitElementFromFile(QmlImportDeclarationImpl.readQmlFile(neighbourFile, project), true, visitedFiles)
                            if (updatedNeighbour != null) {
                                neighboursInFolder[i] = updatedNeighbour
                                type = updatedNeighbour.jsType
                                // Clearing the base members here makes the enclosing
                                // updatePropertiesAndJsType rebuild them from the newly found type
                                // in the same pass.
                                myBaseProperties = null

                                return type
                            }
                        }
                    }
                }

                return type
            }
        }
        return null
    }

    /**
     * True only when the base members were cleared and the element belongs to a file.
     */
    private fun arePropertiesUninitialized(): Boolean = myBaseProperties == null && containingFile != null

    /**
     * Builds the neighbour list only while it is null, and registers the listeners only once per
     * element. Registration also needs a virtual file for this element; without one, no
     * invalidation is wired up.
     */
    @Synchronized
    private fun initNeighboursInFolderWhenNeeded(containingFile: PsiFile): MutableList<QmlLocalImplicitElementImpl> {
        if (myNeighboursInFolder == null) {

            if (myConnection == null) {
                val currentFile = currentVirtualFile
                if (currentFile != null) {
                    val connection = project.messageBus.connect().also { myConnection = it }
                    // Drop the cached neighbours when another .qml file in the folder changes
                    connection.subscribe(
                        VirtualFileManager.VFS_CHANGES,
                        object : BulkFileListener {
                            // Content edits are skipped here and handled by the document listener
                            // below. Any other event on a .qml file clears the cache, including
                            // creation, deletion and renaming. Files are compared only by name, so
                            // a file with a different name in any folder triggers this, while a
                            // file with the same name does not.
                            override fun after(events: MutableList<out VFileEvent>) {
                                // An element that a reparse replaced stops listening, which also
                                // removes the document listener below.
                                if (!isValid) return connection.disconnect()
                                for (e in events) {
                                    val file = e.file
                                    if (file == null || e is VFileContentChangeEvent) continue

                                    if ("qml" == file.extension && currentFile.name != file.name) {
                                        synchronized(this) {
                                            myNeighboursInFolder = null
                                        }
                                        break
                                    }
                                }
                            }
                        })

                    // The multicaster reports edits in every open document. An edit to any .qml
                    // document named differently from this file clears the neighbour cache, and
                    // the next resolve rereads the folder.
                    EditorFactory.getInstance().eventMulticaster.addDocumentListener(object:DocumentListener{
                        override fun documentChanged(event: DocumentEvent) {
                            if (!isValid) return connection.disconnect()
                            val document = event.document
                            // Documents with no backing file cannot be matched by extension, so
                            // they are ignored.
                            val file = FileDocumentManager.getInstance().getFile(document) ?: return
                            if ("qml" == file.extension && currentFile.name != file.name) {
                                synchronized(this) {
                                    myNeighboursInFolder = null
                                }
                            }
                        }

                    }, connection)

                }
            }

            // The field is published before it is filled. Clearing the base members forces them to
            // be rebuilt against the fresh neighbours.
            val neighboursInFolder = mutableListOf<QmlLocalImplicitElementImpl>()
            myNeighboursInFolder = neighboursInFolder
            myBaseProperties = null
            val currentFile = containingFile.virtualFile ?: containingFile.originalFile.virtualFile
            if (currentFile != null) {
                if (currentFile.parent != null) {
                    val folder = currentFile.parent
                    val children = folder.children
                    // Only the files directly in this folder are read. This file is excluded by
                    // name, and files for which no implicit element can be created are dropped.
                    val qmlFiles = children.filter { it.name.endsWith(".qml") }


                    val filename = PathUtil.getFileName(currentFile.path)
                    for (newQmlFile in qmlFiles) {
                        if (newQmlFile.name != filename) {
                            val fileContent = QmlImportDeclarationImpl.readQmlFile(newQmlFile, project)
                            val element = QmlImportDeclarationImpl.createImplicitElementFromFile(fileContent, false)
                            if (element != null) {
                                myNeighboursInFolder!!.add(element)
                            }
                        }
                    }
                }
            }
            return neighboursInFolder
        }
        return myNeighboursInFolder!!
    }


    /**
     * For a top-level declaration, every neighbour element is offered first, so components from
     * the same folder resolve as type names. When the resolve comes from inside this element
     * (lastParent set), three cases apply. A qualified name resolves its qualifier as the id of
     * another declaration or as an import alias and offers that scope. A place inside a nested
     * declaration body is left to that declaration. Otherwise this element's own members are
     * offered. The results of processor.execute are not checked, so every candidate is offered.
     * super runs in every case.
     */
    override fun processDeclarations(
        processor: PsiScopeProcessor,
        state: ResolveState,
        lastParent: PsiElement?,
        place: PsiElement
    ): Boolean {
        if (parent is JSFile) {
            synchronized(this) {
                val neighboursInFolder = initNeighboursInFolderWhenNeeded(containingFile!!)

                neighboursInFolder.forEach {
                    processor.execute(it, state)
                }
            }
        }

        if (lastParent != null) {
            if (isNestedAfterDot(place)) {
                val parent = place.parent as QmlElementReferenceExpressionImpl
                val anotherElemDecl = QmlFindUsagesHandler.findIdElementDeclarationFromNestedStatement(parent)
                if (anotherElemDecl != null) {
                    anotherElemDecl.processDeclarationsWithoutChecks(processor, state)
                } else {
                    val importFromAlias = QmlFindUsagesHandler.findImportDeclByAliasFromNestedStatement(parent)
                    if (importFromAlias != null) {
                        importFromAlias.processDeclarationsWithoutAliasCheck(processor, state, lastParent, place)
                    }
                }

                // The qualified case still falls through to the normal scope after offering the
                // qualifier's members.
                return super.processDeclarations(processor, state, lastParent, place)
            } else if (getNearestElementDeclaration(place) !== this) {
                return super.processDeclarations(processor, state, lastParent, place)
            } else {
                val nameNode = node.findChildByType(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION)
                if (nameNode == null || nameNode.psi == null) {
                    return super.processDeclarations(processor, state, lastParent, place)
                }
                processDeclarationsWithoutChecks(processor, state)
            }
        }
        return super.processDeclarations(processor, state, lastParent, place)
    }

    /**
     * Always recomputes before offering. It offers members and ids only when the element they hang
     * on is still valid. It then walks up to the file and offers the id of each enclosing
     * declaration. For example, inside Item nested in a Rectangle with id root, root is offered
     * here. getId(true) recomputes each ancestor on the way.
     */
    @Synchronized
    private fun processDeclarationsWithoutChecks(processor: PsiScopeProcessor, state: ResolveState) {
        updatePropertiesAndJsType()

        myProperties!!.forEach {
            val element = it.element
            if (element is QmlLocalImplicitElementImpl && element.parent != null && element.parent.isValid) {
                processor.execute(element, state)
            }
        }

        val idElem = myId?.element
        if (idElem is QmlLocalImplicitElementImpl && idElem.parent != null && idElem.parent.isValid) {
            processor.execute(idElem, state)
        }

        var parent = this.parent
        while (parent != null && parent !is PsiFile) {
            if (parent is QmlElementDeclarationImpl) {
                val parentId = parent.getId(true)
                val parentIdElem = parentId?.element
                if (parentIdElem is QmlLocalImplicitElementImpl && parentIdElem.parent != null
                    && parentIdElem.parent.isValid
                ) {
                    processor.execute(parentIdElem, state)
                }
            }

            parent = parent.parent
        }
    }

    /**
     * Starts a fresh cycle guard for callers that are not part of a nested file lookup.
     */
    @Synchronized
    private fun updatePropertiesAndJsType() {
        updatePropertiesAndJsType(HashSet())
    }


    /**
     * Does nothing unless the element has a name reference and a file. Otherwise it resolves the
     * type, rebuilds the base members when they are stale, and adds the local declarations. It
     * publishes both the member list and a record type named after myLastName.
     */
    @Synchronized
    private fun updatePropertiesAndJsType(visitedFiles: HashSet<VirtualFile>) {
        val nameNode = node.findChildByType(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION)
        val containingFile = containingFile
        if (nameNode != null && nameNode.psi != null && containingFile != null) {

            val imports = PsiTreeUtil.getChildrenOfTypeAsList(containingFile, QmlImportDeclarationImpl::class.java)
            val jsType = getJsType(visitedFiles)
            // Base members are reset when the name changes or the type appears or disappears. For
            // example, the previous name is Foo with a type found, and now the name is Foo with no
            // type. Then (true) == true holds and a rebuild follows. With the same name and a type
            // still found, it is false == true, and the cache is kept.
            if (myLastName == null || myLastName != nameNode.text || (jsType == null) == myHasJsType) {
                myLastName = nameNode.text
                myHasJsType = jsType != null
                myBaseProperties = null
            }

            // The first block statement child is the body; declarations without one contribute
            // only base and inline-component members.
            val blockElem = this.childrenSequence.filterIsInstance<JSBlockStatement>().firstOrNull()
            if (arePropertiesUninitialized()) {
                val baseProperties = mutableListOf<SmartPsiElementPointer<PsiElement>>().also { myBaseProperties = it }

                // Property and signal members become Property elements, plain method signatures
                // become Method elements, and each method inside a composite signature becomes its
                // own Method element. Enum-value and method kinds found on property signatures are
                // skipped. The provider is the member's source element when it has one, otherwise
                // this declaration; invalid providers are dropped.
                if (jsType is JSRecordType) {
                    for (member in jsType.typeMembers) {
                        when (member) {
                            is QmlPropertySignatureImpl -> {
                                when (member.kind!!) {
                                    QmlMember.Kind.Property, QmlMember.Kind.Signal -> {
                                        val provider = member.source.sourceElement ?: this
                                        if (provider.isValid) {
                                            val memberName = member.memberName
                                            val element = QmlLocalImplicitElementImpl(memberName, member.jsType, provider,
                                                JSImplicitElement.Type.Property)
                                            baseProperties.add(SmartPointerManager.createPointer(element))
                                        }
                                    }

                                    QmlMember.Kind.EnumValue -> {

                                    }

                                    QmlMember.Kind.Method -> {

                                    }
                                }
                            }

                            is QmlMethodSignatureImpl -> {
                                val provider = member.source.sourceElement ?: this
                                if (provider.isValid) {
                                    val memberName = member.memberName
                                    val element = QmlLocalImplicitElementImpl(memberName, member.jsType, provider,
                                        JSImplicitElement.Type.Method)
                                    baseProperties.add(SmartPointerManager.createPointer(element))
                                }
                            }

                            is JSCompositeFunctionPropertySignatureImpl -> {
                                for (it in member.members) {
                                    if (it is QmlMethodSignatureImpl) {
                                        val provider = it.source.sourceElement ?: this
                                        if (provider.isValid) {
                                            val memberName = it.memberName
                                            val element =
                                                QmlLocalImplicitElementImpl(memberName, it.jsType, provider, JSImplicitElement.Type.Method)
                                            baseProperties.add(SmartPointerManager.createPointer(element))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (myBaseProperties == null) return

            // A copy is taken so the cached base list is never mixed with local declarations.
            val allProperties: MutableList<SmartPsiElementPointer<PsiElement>> = myBaseProperties!!.toMutableList()
            val curTypeMembers = mutableListOf<JSRecordType.TypeMember>()
            if (jsType is JSRecordType) {
                curTypeMembers.addAll(jsType.typeMembers)
            }
            // An untyped use that is not itself an inline component is matched against inline
            // components declared beside it in the same parent. For example, a sibling component
            // Badge paired with this Badge declaration makes Badge's members and type members part
            // of this one. Nothing is added when the inline component has no properties.
            if (jsType == null && firstChild.node.elementType != JSTokenTypes.COMPONENT_KEYWORD) {
                val inlineElemDecl = parent.childrenSequence
                    .filterIsInstance<QmlElementDeclarationImpl>()
                    .firstOrNull {
                        return@firstOrNull it.firstChild != null && it.firstChild.node.elementType == JSTokenTypes.COMPONENT_KEYWORD
                                    && run {
                            val inlineComponentNameNode = it.node.findChildByType(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION)
                            inlineComponentNameNode != null && inlineComponentNameNode.text == this.myLastName
                        }
                    }

                if (inlineElemDecl != null) {
                    val props = inlineElemDecl.properties
                    if (props?.isNotEmpty() == true) {
                        allProperties.addAll(props)
                        val inlineElemJsType = inlineElemDecl.lastJsType
                        if (inlineElemJsType is JSRecordType) {
                            curTypeMembers.addAll(inlineElemJsType.typeMembers)
                        }
                    }
                }
            }
            // Each typed property declaration adds a Property element and a matching signature to
            // the record type. Its name is the first child of the initialiser assignment, or of
            // the plain reference when there is no initialiser. A declaration with no type
            // reference is skipped.
            if (blockElem != null) {
                for (elem in blockElem.childrenSequence.filterIsInstance<QmlPropertyDeclarationImpl>()) {
                    val typeNode = elem.findChildByType(QmlElementTypes.QML_TYPE_REFERENCE_EXPRESSION)
                    if (typeNode == null) continue

                    val assignment = elem.findChildByType(JSElementTypes.ASSIGNMENT_EXPRESSION)
                    val propName: ASTNode? =
                        if (assignment == null) elem.findChildByType(JSElementTypes.REFERENCE_EXPRESSION)?.firstChildNode else assignment.firstChildNode

                    if (propName != null && propName.psi != null && propName.psi.isValid) {

                        val type = typeNode.text
                        val propNameText = propName.text
                        var propType: JSType? = null
                        // var stays untyped. Other type names are tried against each import in
                        // file order: first as a component, then as a plain type. The first hit
                        // ends the search.
                        if (type != "var") {
                            for (imp in imports) {
                                val propTemplate = imp.getComponent(type)
                                if (propTemplate != null) {
                                    propType = propTemplate.jsType
                                    break
                                }
                                propType = imp.getType(type)
                                if (propType != null) break
                            }
                        }
                        val localImplicitElement = QmlLocalImplicitElementImpl(propNameText, propType, propName.psi, JSImplicitElement.Type.Property)

                        allProperties.add(SmartPointerManager.createPointer<PsiElement>(localImplicitElement))
                        val propSource = JSTypeSourceFactory.createTypeSource(propName.psi, true)
                        curTypeMembers.add(
                            QmlPropertySignatureImpl(propNameText, propSource, Ref(propType), QmlMember.Kind.Property))

                        // Every property also produces a change handler name. For example, count
                        // gives onCountChanged, which has no type and points at the same name
                        // element.
                        val eventName = "on" + StringUtil.capitalize(propNameText) + "Changed"
                        allProperties.add(
                            SmartPointerManager.createPointer(
                                QmlLocalImplicitElementImpl(eventName, null, propName.psi, JSImplicitElement.Type.Property)))
                        curTypeMembers.add(
                            QmlPropertySignatureImpl(eventName, propSource, Ref(null), QmlMember.Kind.Property))
                    }
                }

                // Each enum yields one Class element named by its identifier. Each value yields a
                // Property element typed with the enum's record type. The declaration is skipped
                // when it has no valid identifier.
                for (elem in blockElem.childrenSequence.filterIsInstance<QmlEnumDeclarationImpl>()) {
                    val enumIdentifier = getEnumIdentifier(elem)
                    if (enumIdentifier == null || !enumIdentifier.isValid) continue
                    val enumTypeName = enumIdentifier.text
                    val enumMembers =
                        PsiTreeUtil.getChildrenOfTypeAsList(elem, QmlElementReferenceExpressionImpl::class.java)

                    // The shared Ref starts empty and is filled only after the record type exists.
                    // This lets every value signature refer back to the enum type that contains
                    // it.
                    val enumTypeRef = Ref<JSType?>(null)
                    val enumTypeMembers: ArrayList<QmlPropertySignatureImpl> = ArrayList()
                    for (enumMember in enumMembers) {
                        val text = enumMember.firstChild.text
                        val source = JSTypeSourceFactory.createTypeSource(enumMember, true)
                        enumTypeMembers.add(QmlPropertySignatureImpl(text, source, enumTypeRef, QmlMember.Kind.EnumValue))
                    }
                    val typeSrc = JSTypeSourceFactory.createTypeSource(enumIdentifier, true)
                    val enumJSType = QmlRecordType(typeSrc, enumTypeMembers, enumTypeName, false)
                    enumTypeRef.set(enumJSType)

                    allProperties.add(
                        SmartPointerManager.createPointer(
                            QmlLocalImplicitElementImpl(enumTypeName, enumJSType, enumIdentifier, JSImplicitElement.Type.Class)))
                    // enumTypeMembers was built with one entry per enumMembers entry in the same
                    // order, so index i pairs a value with its PSI. A value whose first child is
                    // invalid is left out of the elements and of this declaration's type members,
                    // but it stays in the enum type.
                    for (i in enumTypeMembers.indices) {
                        val provider = enumMembers[i].firstChild
                        if (provider != null && provider.isValid) {
                            val memberName = enumTypeMembers[i].memberName
                            val element =
                                QmlLocalImplicitElementImpl(memberName, enumJSType, provider, JSImplicitElement.Type.Property)
                            allProperties.add(SmartPointerManager.createPointer(element))

                            curTypeMembers.add(
                                QmlPropertySignatureImpl(memberName, typeSrc, enumTypeRef, QmlMember.Kind.EnumValue))
                        }
                    }
                }

                // Child declarations that start with the component keyword and have more than two
                // children are exposed as untyped Class elements named by their first reference.
                val elems = blockElem.children.filter {
                    it is QmlElementDeclarationImpl && it.children.size > 2 &&
                            it.firstChild.node.elementType == JSTokenTypes.COMPONENT_KEYWORD
                }
                for (elem in elems) {
                    val nameElem = elem.node.findChildByType(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION)

                    if (nameElem != null && nameElem.psi != null && nameElem.psi.isValid) {
                        val text = nameElem.text
                        val element = QmlLocalImplicitElementImpl(
                            text, null, nameElem.psi!!, JSImplicitElement.Type.Class)
                        allProperties.add(SmartPointerManager.createPointer(element))
                    }
                }


                // Assignments whose left side reads id are taken as id declarations. The name
                // comes from the first child of the variable in their var statement. With several
                // such assignments, the last valid one is kept.
                val idElems = blockElem.children.filter {
                    it is JSAssignmentExpression && it.children.size > 1
                    && it.firstChild is QmlElementReferenceExpressionImpl
                    && "id" == it.firstChild.text
                }

                for (elem in idElems) {
                    val varStatementElement = elem.node.findChildByType(JSElementTypes.VAR_STATEMENT)
                    if (varStatementElement != null) {
                        val varStatementPsi = varStatementElement.psi
                        if (varStatementPsi != null) {
                            val jsVar = varStatementPsi.firstChild
                            if (jsVar != null) {
                                val idRefElement = jsVar.firstChild
                                if (idRefElement is QmlElementReferenceExpressionImpl && idRefElement.isValid()) {
                                    val text = idRefElement.text
                                    val element =
                                        QmlLocalImplicitElementImpl(text, null, idRefElement, JSImplicitElement.Type.Property)
                                    myId = SmartPointerManager.createPointer(element)
                                }
                            }
                        }
                    }
                }
            }

            // Publishes even when there is no body, so the record type then holds only inherited
            // or inline-component members.
            myProperties = allProperties
            val source = JSTypeSourceFactory.createTypeSource(this, true)
            myLastJSType = QmlRecordType(source, curTypeMembers, myLastName)
        }
    }


    /**
     * Computes only on first access; afterwards it returns the cached list until another update
     * replaces it.
     */
    @get:Synchronized
    val properties: List<SmartPsiElementPointer<PsiElement>>?
        get() {
            if (myProperties == null) {
                updatePropertiesAndJsType()
            }
            return myProperties
        }

    /**
     * Child declarations pass forceUpdate as true, so an ancestor's id is re-read on every resolve
     * from inside it.
     */
    @Synchronized
    fun getId(forceUpdate: Boolean): SmartPsiElementPointer<PsiElement>? {
        if (myProperties == null || forceUpdate) {
            updatePropertiesAndJsType()
        }
        return myId
    }
}
