package com.intellij.lang.qml.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.ecmascript6.types.JSTypeHashCodeUtil
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSRecursiveTypeTransformer
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl
import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.recordImpl.CallSignatureCommonImpl
import com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl
import com.intellij.lang.qml.QmlElementTypes
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.ProcessingContext
import java.util.Objects
import org.jetbrains.annotations.TestOnly

class QmlImportDeclarationImpl(node: ASTNode) : JSElementImpl(node) {

  private var recordType: QmlRecordType? = null
  private var recordTypeGeneration: Long = 0

  private var workInProgress = false
  private var signalsResolved = false

  companion object {
    private fun createQtParameter(otherBuiltinTypes: Map<String, Ref<JSType?>>, name: String): JSParameterTypeDecorator {
      // Throws if otherBuiltinTypes has no "QString" entry; the parameter type is whatever that
      // Ref holds, possibly null.
      return makeParameter(name, otherBuiltinTypes["QString"]!!.get())
    }

    fun readQmlFile(vFile: VirtualFile, project: Project): PsiFile? {
      // Null when the file has no document.
      val document: Document = FileDocumentManager.getInstance().getDocument(vFile) ?: return null
      return PsiDocumentManager.getInstance(project).getPsiFile(document)
    }

    fun createImplicitElementFromFile(qmlPsiFile: PsiFile?, needType: Boolean, visitedFiles: HashSet<VirtualFile> = HashSet<VirtualFile>()): QmlLocalImplicitElementImpl? {
      if (qmlPsiFile == null) {
        return null
      }
      // Only the first QML_ELEMENT_DECLARATION child of the file is used. The result is null when
      // it is missing or of another class.
      val parentElementDecl = qmlPsiFile.node.findChildByType(QmlElementTypes.QML_ELEMENT_DECLARATION) ?: return null
      val parentElementDeclPsi = parentElementDecl.psi
      if (parentElementDeclPsi !is QmlElementDeclarationImpl) {
        return null
      }
      // strip the file extension (three letters plus the dot)
      val baseName = qmlPsiFile.name.substring(0, qmlPsiFile.name.length - 3 - 1)
      // visitedFiles guards against recursion between files
      val jsType = if (needType) parentElementDeclPsi.getLastJsType(visitedFiles) else null
      // jsType is null when needType is false.
      return QmlLocalImplicitElementImpl(baseName, jsType, qmlPsiFile, JSImplicitElement.Type.Class)
    }
  }

  class QmlCallSignatureImpl(private val source: JSTypeSource,
                             private val parameters: List<JSParameterTypeDecorator>,
                             private val returnTypeRef: Ref<JSType?>) : CallSignatureCommonImpl {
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
      // Every instance hashes the same, since only the class is used; source, parameters and
      // return type never change the hash.
      return Objects.hash(javaClass)
    }
  }

  class QmlFunctionType(source: JSTypeSource, parameters: List<JSParameterTypeDecorator>, private val myReturnTypeRef: Ref<JSType?>) : JSFunctionTypeImpl(source, parameters, null) {
    override fun hashCodeImpl(): Int {
      // Hash covers the class and the parameter names in order, not parameter types or the return
      // type. For example, f(a: int, b: string) and f(a: string, b: int) hash alike.
      var hash = Objects.hash(javaClass)
      for (param in getParameters()) {
        hash = Objects.hash(hash, param.name)
      }
      return hash
    }

    override fun getReturnType(): JSType? {
      // The return type is read through the Ref on each call, so it reflects whatever the Ref
      // holds now, including null.
      return myReturnTypeRef.get()
    }
  }

  class QmlPropertySignatureImpl(name: String, val source: JSTypeSource, private val typeRef: Ref<JSType?>?, val kind: QmlMember.Kind) : PropertySignatureImpl(name, null, false, false) {
    override fun getJSType(): JSType? {
      // Without a Ref, this falls back to the type the superclass holds.
      return if (typeRef != null) typeRef.get() else super.getJSType()
    }

    override fun getMemberHashCode(): Int {
      // Hashes the superclass type rather than the Ref, so filling the Ref later does not change
      // this hash.
      return Objects.hash(javaClass, memberName, JSTypeHashCodeUtil.getHashCodeSafe(super.getJSType()), isOptional)
    }
  }

  class QmlMethodSignatureImpl(name: String, val source: JSTypeSource, private val parameters: List<JSParameterTypeDecorator>, private val returnTypeRef: Ref<JSType?>) : PropertySignatureImpl(name, null, false, false), JSRecordType.FunctionMember {
    override fun getJSType(): JSType {
      // Builds a new function type on each call, sharing the return type Ref.
      return QmlFunctionType(source, parameters, returnTypeRef)
    }

    override fun getMemberHashCode(): Int {
      // Parameter names enter the hash in order; their types and the return type do not.
      var hash = Objects.hash(javaClass, memberName, isOptional())
      for (param in parameters) {
        hash = Objects.hash(hash, param.name)
      }
      return hash
    }
  }

  class QmlRecordType(source: JSTypeSource, typeMembers: List<JSRecordType.TypeMember>, private val typeName: String?, val isInternal: Boolean = true, private val convertableFromType: JSType? = null)
    : JSRecordTypeImpl(source, typeMembers) {

    override fun buildTypeTextImpl(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder) {
      // The type text is only typeName; no members are printed.
      builder.append(typeName)
    }

    override fun transformTypeHierarchy(transformation: JSRecursiveTypeTransformer): JSType {
      // Transformers never descend into the members; this same instance is returned.
      return this
    }

    override fun isEquivalentToWithSameClass(type: JSType, processingContext: ProcessingContext?, allowResolve: Boolean): Boolean {
      // Reached only for another instance of the same class, and then always equivalent, whatever
      // the name or members.
      return true
    }

    override fun checkAlwaysAssignableType(elementType: JSType, processingContext: ProcessingContext?): Boolean {
      // A type assignable to convertableFromType is accepted first; otherwise the usual record
      // assignability check decides.
      if (convertableFromType != null && JSResolveUtil.isAssignableJSType(convertableFromType, elementType, processingContext)) {
        return true
      }
      return super.checkAlwaysAssignableType(elementType, processingContext)
    }

    @TestOnly
    fun getAllProperties(): List<JSRecordType.TypeMember> {
      // Properties, enum values and signals share one class, so kind tells them apart. Methods
      // have their own class.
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
    var properties: MutableList<QmlMember>? = null
    internal var myLastPrototype: JSType? = null
    var jSType: JSType? = null
  }

  private class ComponentsSnapshot(
    val generation: Long,
    val name: String,
    val alias: String,
    val components: Map<String, QmlComponentTemplate>,
    val typesCache: Map<String, Ref<JSType?>>
  )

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
     * type defaults to an empty string when not given.
     */
    constructor(kind: Kind, name: String, type: String = "", baseElement: PsiElement? = null) {
      this.kind = kind
      this.name = name
      this.type = type
      this.baseElement = baseElement
    }

    /**
     * This constructor always makes a Method member.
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
