/*
 * Infers the JavaScript type of a QML reference expression so that completion and resolution can
 * see its members. evaluate calls getJsType, which tries getTypeFromParent first and then falls
 * back to a search by id through the element declarations of the containing file.
 * getTypeFromParent resolves qualifiers recursively, then checks imports through
 * findInImportedComponents and findInAliases, then the enclosing element declaration. A shared
 * Ref<Boolean> travels through these lookups and is set when a name resolves to an imported
 * component. evaluate reads it to cut the result down to enum values.
 */
package com.intellij.lang.qml.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSEvaluableElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSRecordType.TypeMember
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.impl.JSChangeUtil
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.recordImpl.FunctionSignatureImpl
import com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlMember
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlPropertySignatureImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlRecordType
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.ResolveState
import com.intellij.psi.impl.source.tree.SharedImplUtil
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.childrenSequence

class QmlElementReferenceExpressionImpl(elementType: IElementType?) : JSReferenceExpressionImpl(elementType), JSEvaluableElement, PsiNamedElement {
    override fun getContainingFile(): PsiFile? { return SharedImplUtil.getContainingFile(this) }
    fun findNameIdentifier(): ASTNode? { return node.findChildByType(JSTokenTypes.IDENTIFIER) }
    /**
     * Only the IDENTIFIER child is swapped. The call does nothing when there is no identifier or
     * the name is unchanged, and it returns this in every case.
     */
    override fun setName(name: String): PsiElement {
        val nameNode = findNameIdentifier()
        if (nameNode != null && name != nameNode.text) {
            val nameElement = JSChangeUtil.createPropertyNameWithContext(name, nameNode)
            nameNode.treeParent.replaceChild(nameNode, nameElement!!)
        }
        return this
    }
    override fun getName(): String? { return node.findChildByType(JSTokenTypes.IDENTIFIER)?.text }

    /**
     * The id fallback matches the whole expression text. A qualified text like "a.b" can therefore
     * only match an id with that exact text.
     */
    private fun getJsType(isComponent: Ref<Boolean>): JSType? {
        var jsType = getTypeFromParent(this, isComponent)
        if (jsType != null)
            return jsType
        jsType = getTypeFromIds(text, this.containingFile)
        return jsType
    }

    /**
     * The component flag is created locally and dropped, so callers get the raw type with no enum
     * filtering.
     */
    fun getJsType(): JSType? {
        val isComponent = Ref<Boolean>(false)
        return getJsType(isComponent)
    }
    /**
     * Returns false without calling typeProcessor when no type is found, so this expression
     * contributes nothing.
     */
    override fun evaluate(evaluateContext: JSEvaluateContext, typeProcessor: JSTypeProcessor): Boolean {
        val isComponent = Ref<Boolean>(false)
        val jsType = getJsType(isComponent) ?: return false

        var resultType: JSType
        // A wrapper is also built when the type has no source element. In that case isComponent is
        // false, the filter keeps every member, and the text is still prefixed, e.g. "onlyEnums" +
        // "Foo" gives "onlyEnumsFoo".
        if (isComponent.get() || jsType.sourceElement == null) {
            val typeSrc = JSTypeSourceFactory.createTypeSource(this, true)
            // components expose only their enum values
            resultType = QmlRecordType(typeSrc, jsType.asRecordType().typeMembers.filter {
                if (isComponent.get() && (it !is QmlPropertySignatureImpl || it.kind != QmlMember.Kind.EnumValue))
                    return@filter false
                else
                    return@filter true
            }, "onlyEnums" + jsType.getTypeText())
        }
        else
            resultType = jsType

        typeProcessor.process(resultType, evaluateContext)
        return true
    }

    override fun allowRecordingAsNeighborElement(): Boolean {
        return false
    }

    companion object {
        /**
         * Goes through the file's Document, so null is returned both for a null file and for one
         * with no document.
         */
        fun readJSFile(jsFile: VirtualFile?, project: Project): PsiFile? {
            if (jsFile == null)
                return null
            val document = FileDocumentManager.getInstance().getDocument(jsFile) ?: return null
            return PsiDocumentManager.getInstance(project).getPsiFile(document)
        }

        /**
         * Matches only when the import alias text equals the element text exactly. For a JS import
         * it builds a record of the named top-level functions and variables of the imported file.
         * For any other import it builds one property per component.
         */
        private fun findInAliases(imp: QmlImportDeclarationImpl, elem: PsiElement): JSType? {
            val alias = imp.alias ?: return null
            if (alias.text!= elem.text)
                return null

            val curTypeMembers = ArrayList<TypeMember>()
            val project: Project
            if (imp.isJSImport) {
                if (imp.containingFile == null)
                    return null
                val containingFile = imp.containingFile
                val virtualFile = containingFile!!.virtualFile
                val jsPath = imp.stringInQuotes

                if (virtualFile == null || jsPath == null)
                    return null
                // jsPath is resolved against the directory of the importing file, not the project
                // root.
                val importedFile = virtualFile.parent.findFileByRelativePath(jsPath)
                project = imp.project
                val psiFile = readJSFile(importedFile, project)
                if (psiFile is JSFile) {
                    // The first child of the file's AST is passed as the place argument of
                    // processDeclarations. A file with no children yields null.
                    val root = psiFile.getNode()?.firstChildNode?.psi
                    if (root == null)
                        return null
                    psiFile.processDeclarations(object : PsiScopeProcessor {
                        override fun execute(element: PsiElement, state: ResolveState): Boolean {

                            if (element is JSFunctionImpl) {
                                // Unnamed declarations are skipped, and returning true keeps the
                                // processor going over the rest.
                                if (element.name == null)
                                    return true
                                val typeSrc = JSTypeSourceFactory.createTypeSource(element, true)
                                // Each parameter keeps its name, type, optional and rest flags.
                                // The function's declared return type becomes the signature's
                                // return type.
                                val funcType = JSFunctionTypeImpl(typeSrc, element.parameters
                                        .map { JSParameterTypeDecoratorImpl(it.name, it.jsType, it.isOptional, it.isRest, true) },
                                        element.returnType)
                                curTypeMembers.add(FunctionSignatureImpl(element.name!!, funcType, false, false))
                            }
                            else if (element is JSVariable) {
                                if (element.name == null)
                                    return true
                                curTypeMembers.add(PropertySignatureImpl(element.name!!, element.jsType, false, false))
                            }

                            return true
                        }
                    }, ResolveState.initial(), psiFile, root)

                    val typeSrc = JSTypeSourceFactory.createTypeSource(alias, true)
                    return QmlRecordType(typeSrc, curTypeMembers, elem.text)
                }
                else {
                    return null
                }
            }
            // Non-JS import: the components of the import become properties named after their
            // related elements.
            val typeSrc = JSTypeSourceFactory.createTypeSource(alias, true)
            for (component in imp.allComponents) {
                curTypeMembers.add(PropertySignatureImpl(component.relatedElement.name, component.relatedElement.jsType, false, false))
            }
            return QmlRecordType(typeSrc, curTypeMembers, elem.text)
        }

        /**
         * Imports are checked in file order, and the first hit wins. Within one import, the alias
         * match comes first, then a component (flag set true), then a type (flag set false).
         */
        private fun findInImportedComponents(elem: PsiElement, isComponent: Ref<Boolean>): JSType? {
            val containingFile = elem.containingFile ?: return null
            for (imp in PsiTreeUtil.getChildrenOfTypeAsList(containingFile, QmlImportDeclarationImpl::class.java)) {
                val aliasType = findInAliases(imp, elem)
                if (aliasType != null)
                    return aliasType
                val elementTemplate = imp.getComponent(elem.text)
                if (elementTemplate != null) {
                    isComponent.set(true)
                    return elementTemplate.jsType
                }
                val type = imp.getType(elem.text)
                if (type != null) {
                    isComponent.set(false)
                    return type
                }
            }
            return null
        }

        /**
         * A plain, case-sensitive text search for "id: " followed by the name, so "id:foo" is
         * missed and "id: foobar" also matches "foo". The first matching .qml file decides the
         * result, even when its id lookup returns null. The containing file itself is among the
         * candidates.
         */
        private fun getTypeFromSameDirQmls(elem: PsiElement): JSType? {
            if (elem.containingFile == null || elem.containingFile.virtualFile == null)
                return null
            val parentFolder = elem.containingFile.virtualFile.parent ?: return null
            for (child in parentFolder.children) {
                if (!child.name.endsWith(".qml"))
                    continue
                val text = FileDocumentManager.getInstance().getDocument(child)?.text ?: continue
                if (text.indexOf("id: " + elem.text, 0, false) < 0)
                    continue
                val file = elem.manager.findFile(child) ?: continue
                return getTypeFromIds(elem.text, file)

            }
            return null
        }

        /**
         * For "a.b", the first child "a" is resolved recursively, and then the member "b" is read
         * from its record type. Unqualified names go through imports first and then the enclosing
         * element declaration.
         */
        fun getTypeFromParent(elem : PsiElement, isComponent : Ref<Boolean>): JSType? {
            val elemName = elem.text
            val child = elem.firstChild
            if (child is QmlElementReferenceExpressionImpl) {
                val qualifierType = getTypeFromParent(child, isComponent)
                // Sibling .qml files are searched only when the qualifier could not be resolved
                // through imports or parents.
                val type = qualifierType ?: getTypeFromSameDirQmls(child)

                // A qualifier whose type is not a record cannot expose members, so the lookup ends
                // with null.
                if (type is JSRecordType)
                    return QmlElementDeclarationImpl.getChildType(type, (elem as? QmlElementReferenceExpressionImpl)?.name ?: elemName)

                return null
            }

            val curType = findInImportedComponents(elem, isComponent)
            if (curType != null) {
                // Alias records get the alias as their source element. Clearing the flag lets
                // evaluate pass them through without enum filtering.
                if (curType is QmlRecordType && curType.getSourceElement() is QmlImportAliasExpressionImpl)
                    isComponent.set(false)
                return curType
            }
            return QmlElementDeclarationImpl.getChildTypeFromParentElemDecl(elem, elemName)
        }

        /**
         * Depth-first search for the element declaration whose id equals elementName. It starts
         * with direct child declarations and with declarations that sit directly inside
         * assignments, such as a property whose value is an element. The type it returns lists
         * only the declaration's QmlLocalImplicitElementImpl properties.
         */
        private fun getTypeFromIds(elementName: String, parent: PsiElement?): JSType? {
            if (parent == null)
                return null
            var elemDecls = PsiTreeUtil.getChildrenOfTypeAsList(parent, QmlElementDeclarationImpl::class.java)
            val assignments = PsiTreeUtil.getChildrenOfTypeAsList(parent, JSAssignmentExpression::class.java)
            for (assignment in assignments) {
                val declInAssignment = PsiTreeUtil.getChildrenOfTypeAsList(assignment, QmlElementDeclarationImpl::class.java)
                if (!declInAssignment.isEmpty())
                    elemDecls = elemDecls + declInAssignment
            }

            for (curElemDecl in elemDecls) {
                // A declaration without a block statement is skipped entirely, so its nested
                // declarations are never searched.
                val blockElem = curElemDecl.childrenSequence.filterIsInstance<JSBlockStatement>().firstOrNull()
                if (blockElem == null)
                    continue
                var idElem: JSAssignmentExpression? = null
                for (element in blockElem.children) {
                     // The assignment must have at least a left and a right child, and the left
                     // text must be exactly "id".
                     if (element is JSAssignmentExpression && element.children.size > 1 && element.children[0].text == "id") {
                         idElem = element
                         break
                     }
                }
                if (idElem != null && idElem.children.size >= 2) {
                    // For `id: root` the right child's first child text is "root", which is
                    // compared with the name being looked up.
                    val idName = idElem.children[1].firstChild.text
                    if (idName == elementName) {
                        val typeSrc = JSTypeSourceFactory.createTypeSource(curElemDecl, true)
                        val curTypeMembers = ArrayList<TypeMember>()
                        curElemDecl.properties?.forEach {
                            val element = it.element
                            if (element is QmlLocalImplicitElementImpl)
                                curTypeMembers.add(PropertySignatureImpl(element.name, element.jsType, false, false))
                        }
                        return QmlRecordType(typeSrc, curTypeMembers, elementName)
                    }
                }

                // Nested blocks are searched only after this declaration's own id failed to match.
                val inChild = getTypeFromIds(elementName, blockElem)
                if (inChild != null)
                    return inChild
            }
            return null
        }
    }
}
