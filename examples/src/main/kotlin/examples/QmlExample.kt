// 007_qml: for a .qml file of a project and a Qt folder, prints what each import offers (components and types) and the
// members of the Qt global; given a line:column too, what resolves at that place and the type of the reference there.
package examples

import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.ResolveState
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.qt.common.settings.QtSettings
import host.Host
import java.nio.file.Path

fun main(args: Array<String>) {
  val file = Path.of(args[0]).toAbsolutePath()
  val project = Host.openProject(file.parent)
  // the host loads the project's Qt settings
  QtSettings.getInstance(project).loadState(QtSettings.SettingsState().apply {
    profiles[currentProfile] = QtSettings.Profile().also { it.qtDir = Path.of(args[1]).toAbsolutePath().toString() }
  })
  val vFile = LocalFileSystem.getInstance().findFileByPath(file.toString()) ?: return println("No file $file")
  val psi = PsiManager.getInstance(project).findFile(vFile)!!
  val imports = PsiTreeUtil.getChildrenOfTypeAsList(psi, QmlImportDeclarationImpl::class.java)
  for (import in imports) {
    println(import.text)
    println("  components: " + import.allComponents.joinToString { "${it.relatedElement.name} (${it.type})" })
    val offered = mutableListOf<String?>()
    import.processDeclarations(PsiScopeProcessor { e, _ -> offered += (e as PsiNamedElement).name; true }, ResolveState.initial(), null, import)
    println("  offers: $offered")
  }
  val qt = imports.firstOrNull()?.getType("Qt") as? JSRecordType ?: return
  println("Qt: " + qt.typeMembers.joinToString { (it as JSRecordType.PropertySignature).let { m -> "${m.memberName}: ${m.jsType?.typeText}" } })
  val (line, column) = args.getOrNull(2)?.split(":")?.map { it.toInt() } ?: return
  val leaf = psi.findElementAt(psi.text.lines().take(line - 1).sumOf { it.length + 1 } + column - 1) ?: return println("Nothing at $line:$column")
  val reference = leaf.parent as? QmlElementReferenceExpressionImpl
  // the host's resolve walks up from the name, or from the part after the dot of a qualified name
  val place = if (reference != null && reference.firstChild === leaf) reference else leaf
  val resolved = mutableListOf<String?>()
  PsiTreeUtil.treeWalkUp(PsiScopeProcessor { e, _ -> resolved += (e as PsiNamedElement).name; true }, place, null, ResolveState.initial())
  println("At ${leaf.text}: $resolved")
  reference?.evaluate(JSEvaluateContext()) { type, _ ->
    println("Type of ${reference.text}: ${type.typeText} ${(type as? JSRecordType)?.typeMembers?.map { (it as? JSRecordType.PropertySignature)?.memberName }}")
  }
}
