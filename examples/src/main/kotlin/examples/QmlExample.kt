// 007_qml: for a .qml file of a project and a Qt folder, prints what each import offers (components and types) and the
// members of the Qt global.
package examples

import com.intellij.lang.javascript.psi.JSRecordType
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
  val psi = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(file.toString())!!)!!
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
}
