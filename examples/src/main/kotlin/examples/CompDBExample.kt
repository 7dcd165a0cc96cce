// 009_compdb: opens the folder given as argument (it holds a compile_commands.json) as a project, prints the linked
// roots and the imported model; with the further argument `settings` it opens the part's settings page in the settings
// dialog and prints the saved toolchain; then breaks the file, marks the project dirty and reimports it as "Load changes"
// does. The part's debug log of its tasks is shown.
package examples

import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.openapi.externalSystem.ExternalSystemConfigurableAware
import com.intellij.openapi.externalSystem.importing.ImportSpecBuilder
import com.intellij.openapi.externalSystem.service.project.manage.ExternalProjectsManager
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.projectImport.ProjectOpenProcessor
import com.jetbrains.cidr.cpp.compdb.CompDBUtil
import com.jetbrains.cidr.cpp.compdb.CompDBWorkspace
import com.jetbrains.cidr.cpp.compdb.ID
import com.jetbrains.cidr.cpp.compdb.project.CompDBStateData
import com.jetbrains.cidr.cpp.compdb.settings.CompDBLocalSettings
import com.jetbrains.cidr.cpp.external.system.model.ExternalModule
import host.Host
import java.io.File
import java.util.logging.ConsoleHandler
import java.util.logging.Level
import java.util.logging.Logger
import javax.swing.SwingUtilities
import kotlin.system.exitProcess

fun main(args: Array<String>) {
  val log = Logger.getLogger("#com.jetbrains.cidr.cpp.compdb")
  log.level = Level.FINE
  log.addHandler(ConsoleHandler().apply { level = Level.FINE })
  val dir = LocalFileSystem.getInstance().findFileByPath(args[0])!!
  val processor = ProjectOpenProcessor.EP_NAME.extensionList.firstOrNull { it.canOpenProject(dir) }
    ?: return println("No open processor can open $dir")
  val project = Host.await { processor.openProjectAsync(dir, ProjectOpenProcessor.ProjectOpenOptions(null, false)) }!!
  val workspace = CompDBWorkspace.getInstance(project)
  println("Opened $project with ${processor.getName()}")
  println("Linked roots: " + CompDBUtil.linkedProjectSettings(project).map { it.externalProjectPath })
  workspace.data(ExternalModule.OC_MODULE_KEY)?.fileCommands?.forEach { println("  ${it.file}: ${it.arguments}") }
  println("Toolchain: " + workspace.data(CompDBStateData.COMPDB_STATE_DATA_KEY)?.toolsetDescription)

  val root = CompDBUtil.linkedProjectSettings(project).first().externalProjectPath
  val watcher = ExternalProjectsManager.getInstance(project).externalProjectsWatcher
  if (args.getOrNull(1) == "settings") {
    ShowSettingsUtilImpl.editConfigurable((ExternalSystemApiUtil.getManager(ID) as ExternalSystemConfigurableAware).getConfigurable(project))
    println("Saved toolchain: ${CompDBLocalSettings.getInstance(project).toolchainName}; marked dirty: ${watcher.isDirty(root)}")
  }
  File(CompDBUtil.findDatabaseFile(project)!!.path).writeText("[{\"directory\": \"/\"}]")
  CompDBUtil.markProjectDirty(project, root)
  println("Broken and marked dirty: ${watcher.isDirty(root)}; reimporting")
  ExternalSystemUtil.refreshProject(root, ImportSpecBuilder(project, ID).callback(workspace.refreshCallback))
  SwingUtilities.invokeAndWait {}
  println("Still dirty: ${watcher.isDirty(root)}; model kept: ${workspace.data(ExternalModule.OC_MODULE_KEY)?.fileCommands?.size} files")
  exitProcess(0)
}
