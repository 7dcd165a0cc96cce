/*
 * Exercises the compilation-database external system through the host: the manager's settings and
 * path providers, linking and reimport, startup dirtiness checks, opening a database as a project,
 * status fixes, task listeners, the settings page and serialized import state. Each test opens a
 * project in a JUnit temporary directory with Host.openProject, and most write
 * compile_commands.json files with db before linking. Linking either imports at once
 * (linkCompDBProject, changeLinkedProjectPath) or only records settings (linkWithoutImport), and
 * dirty asks the external projects watcher whether a reimport is pending.
 */
package tests

import com.intellij.clion.projectStatus.popup.ProjectFixAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.externalSystem.ExternalSystemManager
import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType.RESOLVE_PROJECT
import com.intellij.openapi.externalSystem.model.task.event.*
import com.intellij.openapi.externalSystem.service.project.manage.ExternalProjectsManager
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Pair
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.projectImport.ProjectOpenProcessor
import com.jetbrains.cidr.cpp.compdb.*
import com.jetbrains.cidr.cpp.compdb.project.CompDBLoggingListener
import com.jetbrains.cidr.cpp.compdb.project.CompDBStateData
import com.jetbrains.cidr.cpp.compdb.settings.*
import com.jetbrains.cidr.cpp.compdb.ui.CompDBToolWindowOpener
import com.jetbrains.cidr.cpp.compdb.wizard.CompDBProjectOpenProcessor
import com.jetbrains.cidr.cpp.compdb.wizard.DATA_KEY
import com.jetbrains.cidr.cpp.external.system.model.ExternalModule
import com.jetbrains.cidr.cpp.external.system.project.ui.ExternalProjectStatusAndFixesProviderBase
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsComboBox
import host.Host
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.*
import java.nio.file.Files
import java.nio.file.Path
import java.util.logging.Level
import javax.swing.JPanel
import javax.swing.SwingUtilities
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText

class CompDBTest {
  /**
   * single() fails the test if no CompDBManager, or more than one, is registered under the
   * external system manager extension point.
   */
  private val manager = ExternalSystemManager.EP_NAME.extensionList.filterIsInstance<CompDBManager>().single()

  /**
   * Creates dir if needed and writes one JSON entry per file name, all with directory set to dir;
   * with no files the content is "[]". For example db(p, "a.cpp") writes [{"directory": "<p>",
   * "file": "a.cpp", "command": "cc -c 'a.cpp' -DX=\"a b\""}], so the command quotes both the file
   * and a define value containing a space. Returns the database path, not the folder.
   */
  private fun db(dir: Path, vararg files: String) = dir.createDirectories().resolve("compile_commands.json").also {
    it.writeText(files.joinToString(",", "[", "]") { f -> """{"directory": "$dir", "file": "$f", "command": "cc -c '$f' -DX=\"a b\""}""" })
  }

  /**
   * !! makes the test fail at once if the local file system cannot find the path.
   */
  private fun vf(path: Path) = LocalFileSystem.getInstance().findFileByPath(path.toString())!!
  private fun linked(project: Project) = CompDBUtil.linkedProjectSettings(project).map { it.externalProjectPath }
  /**
   * True while the watcher holds the linked path as needing a reimport.
   */
  private fun dirty(project: Project, path: Path) = ExternalProjectsManager.getInstance(project).externalProjectsWatcher.isDirty(path.toString())
  /**
   * Records default settings for the path without importing, so the workspace stays without data
   * until something triggers an import.
   */
  private fun linkWithoutImport(project: Project, path: Path) =
    CompDBSettings.getInstance(project).linkProject(CompDBProjectSettings.default().apply { externalProjectPath = path.toString() })
  private inline fun <reified T> listener() = ExternalSystemTaskNotificationListener.EP_NAME.extensionList.filterIsInstance<T>().single()
  /**
   * Builds a finish event whose failure result has one FailureImpl per message, null messages
   * included, to drive the listeners' onStatusChange.
   */
  private fun failure(id: ExternalSystemTaskId, vararg messages: String?) = ExternalSystemTaskExecutionEvent(id,
    ExternalSystemFinishEventImpl("e", TaskOperationDescriptorImpl("d", 0), FailureResultImpl(messages.map { FailureImpl(it) })))

  @Test
  fun `the manager gives settings, execution settings with the test override, chooser and names`(@TempDir dir: Path) {
    val project = Host.openProject(dir)
    assertSame(CompDBSettings.getInstance(project), manager.getSettingsProvider().`fun`(project))
    // The toolchain name in local settings is what the execution settings provider returns for any
    // path outside the test map.
    CompDBLocalSettings.getInstance(project).toolchainName = "MinGW"
    val executionSettings = manager.getExecutionSettingsProvider()
    assertEquals(CompDBExecutionSettings("MinGW"), executionSettings.`fun`(Pair(project, "/p")))
    // Only while idea.is.unit.test is true does TEST_EXECUTION_SETTINGS_MAP override per path:
    // "/p" maps to "T", while "/q", absent from the map, falls back to "MinGW". The map is cleared
    // so no other test sees the override.
    withProperty("idea.is.unit.test", "true") {
      TEST_EXECUTION_SETTINGS_MAP["/p"] = CompDBExecutionSettings("T")
      assertEquals(CompDBExecutionSettings("T"), executionSettings.`fun`(Pair(project, "/p")))
      assertEquals(CompDBExecutionSettings("MinGW"), executionSettings.`fun`(Pair(project, "/q")))
      TEST_EXECUTION_SETTINGS_MAP.clear()
    }
    // The descriptor accepts a file named compile_commands.json in any letter case, rejects other
    // files, and rejects a directory even when it has that name.
    Files.writeString(dir.resolve("Compile_Commands.JSON"), "[]")
    Files.writeString(dir.resolve("CMakeLists.txt"), "")
    val folder = dir.resolve("sub/compile_commands.json").createDirectories()
    @Suppress("DEPRECATION")
    assertEquals(listOf(true, false, false), listOf("Compile_Commands.JSON", "CMakeLists.txt", "sub/compile_commands.json")
      .map { manager.getExternalProjectDescriptor().isFileSelectable(vf(dir.resolve(it))) })
    // The representation name is the last path segment: "/a/b" gives "b".
    assertEquals("b", manager.getProjectRepresentationName("/a/b", null))

    linkWithoutImport(project, dir)
    // Once the project is linked, only the database file directly under the linked path maps back
    // to it; a source file and the directory named like the database map to null.
    assertEquals(dir.toString(), manager.getAffectedExternalProjectPath("$dir/compile_commands.json", project))
    assertNull(manager.getAffectedExternalProjectPath("$dir/a.cpp", project))
    assertNull(manager.getAffectedExternalProjectPath(folder.toString(), project))
    // The database file is listed only once it exists: the first call sees none, and in the second
    // assertion db(dir) runs before the call, so the file is then found.
    assertEquals(listOf<Path>(), manager.getAffectedExternalProjectFilePaths(dir.toString(), project))
    assertEquals(listOf(db(dir)), manager.getAffectedExternalProjectFilePaths(dir.toString(), project))
  }

  @Test
  fun `linking imports the database, a new path reimports, and a missing or broken database fails with a message`(@TempDir dir: Path) {
    val p = dir.resolve("p")
    db(p, "a.cpp", "/src/b.cpp")
    val project = Host.openProject(dir)
    val failures = mutableListOf<String?>()
    // Collects failure messages in order so the two failed imports below can be checked by index.
    Host.registerExtension("com.intellij.externalSystemTaskNotificationListener", object : ExternalSystemTaskNotificationListener {
      override fun onFailure(projectPath: String, id: ExternalSystemTaskId, exception: Exception) { failures += exception.message }
    }, project)
    try {
      // Linking imports at once: the relative "a.cpp" is resolved against the entry's directory,
      // while the absolute "/src/b.cpp" is kept as it is.
      CompDBUtil.linkCompDBProject(project, vf(p))
      assertTrue(CompDBUtil.isCompDBProject(project))
      assertEquals(listOf(p.toString()), linked(project))
      assertEquals(p.resolve("compile_commands.json").toString(), CompDBUtil.findDatabaseFile(project)!!.path)
      val workspace = CompDBWorkspace.getInstance(project)
      val commands = workspace.data(ExternalModule.OC_MODULE_KEY)!!.fileCommands
      assertEquals(listOf("$p/a.cpp", "/src/b.cpp"), commands.map { it.file })
      // The command is split shell-style, so the quotes around a.cpp and around "a b" are dropped
      // and the space stays inside one argument.
      assertEquals(listOf("cc", "-c", "a.cpp", "-DX=a b"), commands[0].arguments)
      // The stored state holds "Default" here, as no toolchain name was set in local settings.
      assertEquals(CompDBStateData("Default"), workspace.data(CompDBStateData.COMPDB_STATE_DATA_KEY))

      CompDBUtil.markAllCompDBProjectsDirty(project)
      assertTrue(dirty(project, p))
      val q = dir.resolve("q")
      db(q, "c.cpp")
      // Changing the path replaces the single linked entry and reimports, so the commands now come
      // only from q's database.
      CompDBUtil.changeLinkedProjectPath(project, vf(q))
      assertEquals(listOf(q.toString()), linked(project))
      assertEquals(listOf("$q/c.cpp"), workspace.data(ExternalModule.OC_MODULE_KEY)!!.fileCommands.map { it.file })

      // Relinking to a folder without a database clears the project data and records the first
      // failure; writing "{}", an object instead of an array, makes the next import fail as
      // malformed.
      CompDBUtil.changeLinkedProjectPath(project, vf(dir.resolve("r").createDirectories()))
      assertNull(workspace.projectData)
      db(q).writeText("{}")
      CompDBUtil.changeLinkedProjectPath(project, vf(q))
      assertEquals("compile_commands.json not found in $dir/r", failures[0])
      assertTrue(failures[1]!!.startsWith("Malformed compilation database: "), failures[1])
    }
    finally {
      Disposer.dispose(project)
    }
  }

  @Test
  fun `startup marks a linked project dirty when it has no import or one with another toolchain`(@TempDir dir: Path) {
    // The same CompDBManager is also registered as a post-startup activity and is found through
    // that extension point.
    val startup = ExtensionPointName<ProjectActivity>("com.intellij.postStartupActivity").extensionList.filterIsInstance<CompDBManager>().single()
    val imported = Host.openProject(dir)
    CompDBUtil.linkCompDBProject(imported, vf(db(dir.resolve("p"), "a.cpp").parent))
    // A fresh import with an unchanged toolchain stays clean after startup; once the toolchain
    // name differs from the imported one, startup marks the path dirty.
    Host.await { startup.execute(imported) }
    assertFalse(dirty(imported, dir.resolve("p")))
    CompDBLocalSettings.getInstance(imported).toolchainName = "Other"
    Host.await { startup.execute(imported) }
    assertTrue(dirty(imported, dir.resolve("p")))

    // This project is linked but never imported, so startup marks q dirty even though q has no
    // database.
    val never = Host.openProject(dir.resolve("p"))
    linkWithoutImport(never, dir.resolve("q"))
    Host.await { startup.execute(never) }
    assertTrue(dirty(never, dir.resolve("q")))
  }

  @Test
  fun `a database or its folder opens as a project once, linked and with its open spec`(@TempDir dir: Path) {
    val processor = ProjectOpenProcessor.EP_NAME.extensionList.filterIsInstance<CompDBProjectOpenProcessor>().single()
    val p = db(dir.resolve("p"), "a.cpp").parent
    // A folder holding compile_commands.json can be opened; an empty folder cannot.
    assertTrue(processor.canOpenProject(vf(p)))
    assertFalse(processor.canOpenProject(vf(dir.resolve("q").createDirectories())))
    val options = ProjectOpenProcessor.ProjectOpenOptions(null, false)
    // Opening the folder makes it the base path, stores the database file under DATA_KEY and links
    // the folder; opening the database file afterwards returns that same project instead of a
    // second one.
    val project = Host.await { processor.openProjectAsync(vf(p), options) }!!
    assertEquals(p.toString(), project.basePath)
    assertEquals(p.resolve("compile_commands.json").toFile(), project.getUserData(DATA_KEY)!!.databaseFile)
    assertEquals(listOf(p.toString()), linked(project))
    assertSame(project, Host.await { processor.openProjectAsync(vf(p.resolve("compile_commands.json")), options) })
  }

  @Test
  fun `the status fixes load the root's database or the chosen one's folder`(@TempDir dir: Path) {
    db(dir, "a.cpp")
    val chosen = db(dir.resolve("sub"), "b.cpp")
    val project = Host.openProject(dir)
    val provider = ExternalProjectStatusAndFixesProviderBase.EP_NAME.extensionList.single()
    val fixes = provider.getFixes(project, vf(dir))
    // The single provider offers two fixes in this order: load the root's database, then select
    // another database and load it.
    assertEquals(listOf("comp.db.load.project", "comp.db.select.and.load.project"), fixes.map { (it as ProjectFixAction).fixId })
    val chooser = FileChooser.chooser
    // The replacement chooser checks that the dialog starts at the project root and returns sub's
    // database; the original chooser is restored in finally.
    FileChooser.chooser = java.util.function.BiFunction { _, root -> assertEquals(vf(dir), root); vf(chosen) }
    try {
      fixes.forEach { it.actionPerformed(AnActionEvent.createEvent(it, SimpleDataContext.getProjectContext(project))) }
    }
    finally {
      FileChooser.chooser = chooser
    }
    // Running both fixes in order links the root first, then the chosen database's folder.
    assertEquals(listOf(dir.toString(), dir.resolve("sub").toString()), linked(project))
  }

  @Test
  fun `task logs and the Build window are for this system's resolve tasks only, once per failed resolve`(@TempDir dir: Path) {
    val project = Host.openProject(dir)
    val id = ExternalSystemTaskId.create(ID, RESOLVE_PROJECT, project)
    // A task id with another system id, which both listeners must ignore.
    val other = ExternalSystemTaskId.create(ProjectSystemId("Other", "Other"), RESOLVE_PROJECT, project)
    // Captures FINE records from the two named loggers while the block runs.
    logged("#com.jetbrains.cidr.cpp.compdb", "#com.intellij.openapi.wm.ToolWindow", level = Level.FINE) { lines ->
      val log = listener<CompDBLoggingListener>()
      // Events for the other system log nothing; for this system's task the start and failure
      // lines appear, and a null failure message prints as empty, so "a" and null give "a, ".
      log.onStart("/p", other)
      log.onStatusChange(failure(other, "x"))
      log.onStart("/p", id)
      log.onStatusChange(failure(id, "a", null))
      assertEquals(listOf("Task $id started in working directory: /p", "Task $id failed with message: a, "), lines.map { it.message })

      val opener = listener<CompDBToolWindowOpener>()
      // Clears the captured lines, fires the event and waits for events already queued on the
      // Swing thread, so a window opened there is logged before the check; true only if the sole
      // line is the Build window message.
      fun shownAfter(event: () -> Unit): Boolean {
        lines.clear()
        event()
        SwingUtilities.invokeAndWait {}
        return lines.map { it.message } == listOf("Tool window Build shown")
      }
      // Within one start and end pair only the first failure of this system's task opens the
      // window; after onEnd and a new onStart the next failure opens it again.
      opener.onStart("/p", id)
      assertFalse(shownAfter { opener.onStatusChange(failure(other, "x")) })
      assertTrue(shownAfter { opener.onStatusChange(failure(id, "x")) })
      assertFalse(shownAfter { opener.onStatusChange(failure(id, "y")) })
      opener.onEnd("/p", id)
      opener.onStart("/p", id)
      assertTrue(shownAfter { opener.onStatusChange(failure(id, "x")) })
    }
  }

  @Test
  fun `the settings page changes the import toolchain and marks the linked projects dirty`(@TempDir dir: Path) {
    val toolchains = CPPToolchains.getInstance().toolchains
    // Adds a MinGW toolchain so the combo box can select it; the original list is restored in
    // finally.
    CPPToolchains.getInstance().setToolchains(toolchains + CPPToolchains.Toolchain("MinGW"))
    val project = Host.openProject(dir)
    linkWithoutImport(project, dir)
    val page = manager.getConfigurable(project)
    try {
      val comboBox = (page.createComponent() as JPanel).components.filterIsInstance<CPPToolchainsComboBox>().single()
      // After reset the page matches the stored settings and is unmodified; selecting MinGW makes
      // it modified, and apply both stores the name and marks the linked path dirty.
      page.reset()
      assertFalse(page.isModified())
      comboBox.setToolchainName("MinGW")
      assertTrue(page.isModified())
      page.apply()
      assertEquals("MinGW", CompDBLocalSettings.getInstance(project).toolchainName)
      assertTrue(dirty(project, dir))
    }
    finally {
      page.disposeUIResources()
      CPPToolchains.getInstance().setToolchains(toolchains)
    }
  }

  @Test
  fun `the imported state reads back only with its own version`() {
    // Writes the state with Java serialization and checks that it reads back equal.
    val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(CompDBStateData("GCC")) } }.toByteArray()
    fun read(bytes: ByteArray) = ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
    assertEquals(CompDBStateData("GCC"), read(bytes))
    // The index of the ten-byte sequence plus 9 points at its last byte; writing 2 there makes
    // reading fail with the version mismatch asserted below.
    val version = bytes.toList().windowed(10).indexOf(listOf<Byte>(0x77, 8, 0, 0, 0, 0, 0, 0, 0, 1)) + 9
    bytes[version] = 2
    val e = assertThrows(IOException::class.java) { read(bytes) }
    assertEquals("Cannot deserialize CompDBStateData - invalid serialization version. Expected: 1, actual: 2", e.message)
    // The state key's processing weight is exactly one greater than the module key's.
    assertEquals(ExternalModule.OC_MODULE_KEY.processingWeight + 1, CompDBStateData.COMPDB_STATE_DATA_KEY.processingWeight)
  }
}
