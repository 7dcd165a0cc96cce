/*
 * Drives the vcpkg package manager panel end to end, using a stub vcpkg executable and real git
 * repositories in a temporary folder. root() builds a bare upstream, a working clone that
 * publishes ports, and a second clone that serves as the vcpkg root. An older zlib is installed
 * there before upstream moves on, so an upgrade is pending. Each UI action runs on the EDT and is
 * followed by settle, so assertions see the finished tree and console. rows flattens the package
 * tree into group names mapped to "spec version -> available" strings, the form most tests
 * compare, and everything opened is disposed after each test.
 */
package tests

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.SearchTextField
import com.jetbrains.cidr.packagemanager.vcpkg.DisplayableDependencyPackage
import com.jetbrains.cidr.packagemanager.vcpkg.VCPKGPackageManager
import com.jetbrains.cidr.packagemanager.vcpkg.VcpkgListener
import com.jetbrains.cidr.packagemanager.vcpkg.components.VcpkgPackageManagerContent
import host.Host
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Component
import java.awt.Container
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.*
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath
import kotlin.io.path.readText
import kotlin.io.path.writeText

class VcpkgComponentsTest {
  @TempDir
  lateinit var dir: Path
  private val opened = mutableListOf<Disposable>()
  /**
   * Resolved against the working directory, so the tests must run from the folder that holds
   * stubs.
   */
  private val vcpkg = Path.of("stubs/bin/vcpkg").toAbsolutePath()

  @AfterEach
  fun dispose() = opened.forEach(Disposer::dispose)

  /**
   * stderr is merged into stdout, and the output is read before waitFor, so the full output is
   * kept. A nonzero exit throws with that output as the message.
   */
  private fun sh(cwd: Path, vararg command: String) {
    val process = ProcessBuilder(*command).directory(cwd.toFile()).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readText()
    check(process.waitFor() == 0) { output }
  }

  /** Commits ports ("name version description deps…") to the upstream that the vcpkg root is cloned from. */
  private fun publish(vararg ports: String) {
    val work = dir.resolve("work")
    for (port in ports) {
      // Fields are split on spaces: name, version and description come first, so a description is
      // one word, and the rest are dependencies quoted and comma-joined into a JSON array. For
      // "spdlog 1.13.0 logging fmt", the dependencies are ["fmt"].
      val (name, version, description) = port.split(" ")
      val deps = port.split(" ").drop(3).joinToString { "\"$it\"" }
      Files.createDirectories(work.resolve("ports/$name")).resolve("vcpkg.json")
        .writeText("""{"name":"$name","version":"$version","description":"$description","dependencies":[$deps]}""")
    }
    sh(work, "git", "add", "-A")
    // The user identity is passed with the command, so the commit needs no git configuration on
    // the machine.
    sh(work, "git", "-c", "user.name=t", "-c", "user.email=t@t", "commit", "-qm", "ports")
    // Pushing is what lets the root clone pull the new ports.
    sh(work, "git", "push", "-q", "origin", "HEAD")
  }

  /** A vcpkg root with ports fmt, spdlog (needs fmt) and zlib 1.3.1, where zlib 1.3.0 is installed. */
  private fun root(): Path {
    sh(dir, "git", "init", "-q", "--bare", "upstream.git")
    sh(dir, "git", "clone", "-q", "upstream.git", "work")
    publish("zlib 1.3.0 compression", "fmt 10.2.1 formatting", "spdlog 1.13.0 logging fmt")
    // The root clone is taken after the first publish. zlib 1.3.0 is installed before 1.3.1 is
    // published and pulled, which leaves the installed copy one version behind.
    sh(dir, "git", "clone", "-q", "upstream.git", "root")
    val root = dir.resolve("root")
    sh(root, vcpkg.toString(), "--vcpkg-root=$root", "install", "zlib")
    publish("zlib 1.3.1 compression")
    sh(root, "git", "pull", "-q")
    return root
  }

  /**
   * Opens the panel, registers it for disposal and waits for its first loads to finish.
   */
  private fun open(root: Path, project: Project = project(), executable: Path = vcpkg) =
    VcpkgPackageManagerContent(VCPKGPackageManager(root, executable), project).also {
      opened += it
      settle(it)
    }

  /**
   * The project lives in dir/app; the manifest test writes its vcpkg.json into this base path.
   */
  private fun project() = Host.openProject(Files.createDirectories(dir.resolve("app"))).also { opened += it }

  /** Waits for the launched commands and what they hand on to the EDT. */
  private fun settle(content: VcpkgPackageManagerContent) = repeat(4) {
    content.executionManager.queue.submit {}.get()
    SwingUtilities.invokeAndWait {}
  }

  /**
   * Maps each group to its packages. An installed zlib behind upstream reads "zlib:x64-linux 1.3.0
   * -> 1.3.1", a package with nothing newer has no arrow part, and a manifest entry not yet
   * installed shows as "zlib " with nothing after the space.
   */
  private fun rows(content: VcpkgPackageManagerContent) = content.packagesTreeModel.treeNode.children().toList().associate { group ->
    (group as DefaultMutableTreeNode).userObject.toString() to group.children().toList().map {
      val pkg = (it as DefaultMutableTreeNode).userObject as DisplayableDependencyPackage
      "${pkg.spec} ${pkg.version}" + (pkg.availableVersion?.let { v -> " -> $v" } ?: "")
    }
  }

  /**
   * Also walks the popup menus attached to buttons, so menu items behind toolbar buttons can be
   * clicked too.
   */
  private fun components(c: Component): List<Component> =
    listOf(c) + (c as? Container)?.components.orEmpty().flatMap(::components) + (c as? JButton)?.componentPopupMenu?.components.orEmpty()

  /**
   * Assumes the console is a scroll pane whose view is a text area.
   */
  private fun console(content: VcpkgPackageManagerContent) =
    ((content.executionManager.console.component as JScrollPane).viewport.view as JTextArea).text

  /**
   * info picks the details side over the toolbar side. The button may match by text or by tooltip,
   * for icon-only buttons, and the first match is clicked.
   */
  private fun click(content: VcpkgPackageManagerContent, text: String, info: Boolean = false) {
    SwingUtilities.invokeAndWait {
      components(if (info) content.secondComponent else content.firstComponent).filterIsInstance<AbstractButton>()
        .first { it.text == text || it.toolTipText == text }.doClick()
    }
    settle(content)
  }

  /**
   * Finds the group by name and the package by spec within it, then sleeps 400 ms and settles; the
   * later checks of details and buttons depend on both.
   */
  private fun select(content: VcpkgPackageManagerContent, group: String, spec: String) {
    SwingUtilities.invokeAndWait {
      val model = content.packagesTreeModel
      val groupNode = model.treeNode.children().toList().first { (it as DefaultMutableTreeNode).userObject.toString() == group }
      val node = groupNode.children().toList().first { ((it as DefaultMutableTreeNode).userObject as DisplayableDependencyPackage).spec == spec }
      content.packagesTreeTable.selectionPath = TreePath(arrayOf(model.root, groupNode, node))
    }
    Thread.sleep(400)
    settle(content)
  }

  @Test
  fun `opening loads the installed and then all packages and notifies once, and a failing vcpkg notifies none`() {
    val root = root()
    // The stub is expected to notify one reload. A path that does not exist cannot start, so it
    // notifies none and leaves the process error in the console.
    for ((executable, calls) in listOf(vcpkg to 1, dir.resolve("missing") to 0)) {
      val project = project()
      var heard = 0
      // The subscription is tied to the project and ends when the project is disposed.
      project.messageBus.connect(project).subscribe(VcpkgListener.TOPIC, object : VcpkgListener {
        override fun allPackagesReloaded() {
          heard++
        }
      })
      val content = open(root, project, executable)
      assertEquals(calls, heard)
      if (calls == 0) assertTrue(console(content).contains("Cannot run program"), console(content))
      else assertEquals(mapOf("INSTALLED" to listOf("zlib:x64-linux 1.3.0 -> 1.3.1"),
                              "AVAILABLE" to listOf("fmt 10.2.1", "spdlog 1.13.0", "zlib 1.3.1")), rows(content))
    }
  }

  @Test
  fun `the search field filters every group, down to none`() {
    val content = open(root())
    // "FM" matches fmt, so matching ignores case, and the installed zlib does not match it.
    // "nomatch" empties both groups.
    for ((text, expected) in listOf("FM" to listOf("fmt 10.2.1"), "nomatch" to listOf())) {
      SwingUtilities.invokeAndWait { components(content).filterIsInstance<SearchTextField>().single().text = text }
      Thread.sleep(500)
      settle(content)
      assertEquals(mapOf("INSTALLED" to listOf(), "AVAILABLE" to expected), rows(content))
      // The two group rows stay even when empty, so the row count is 2 plus the matches.
      assertEquals(2 + expected.size, content.packagesTreeTable.rowCount)
    }
  }

  @Test
  fun `selecting a package shows its details and dependencies`() {
    val content = open(root())
    select(content, "AVAILABLE", "spdlog")
    // The first label in the details pane holds the HTML description.
    val details = components(content.secondComponent).filterIsInstance<JLabel>().first().text
    assertTrue(details.contains("<b>spdlog</b><br>Version: 1.13.0") && details.contains("Dependencies: fmt"), details)
  }

  @Test
  fun `install, remove with and without dependents, and upgrade in classic mode`() {
    val root = root()
    val content = open(root)
    select(content, "AVAILABLE", "spdlog")
    // Installing spdlog also installs its dependency fmt, and the root's status file records it.
    click(content, "Install", info = true)
    assertEquals(listOf("fmt:x64-linux 10.2.1", "spdlog:x64-linux 1.13.0", "zlib:x64-linux 1.3.0 -> 1.3.1"), rows(content)["INSTALLED"])
    assertTrue(root.resolve("installed/vcpkg/status").readText().contains("Package: spdlog"))
    // Upgrade from the tree's menu, with only an up-to-date package selected, runs nothing.
    select(content, "INSTALLED", "fmt:x64-linux")
    // The console text taken before the click must be unchanged afterwards, and zlib keeps its
    // pending upgrade.
    val log = console(content)
    SwingUtilities.invokeAndWait {
      content.packagesTreeTable.componentPopupMenu.components.filterIsInstance<JMenuItem>().first { it.text == "Upgrade" }.doClick()
    }
    settle(content)
    assertEquals(log, console(content))
    assertEquals("zlib:x64-linux 1.3.0 -> 1.3.1", rows(content)["INSTALLED"]!!.last())

    select(content, "INSTALLED", "fmt:x64-linux")
    // fmt still has spdlog depending on it, so removal fails with exit code 1 and all three stay
    // installed.
    click(content, "Remove", info = true)
    assertTrue(console(content).contains("Command failed with exit code 1"), console(content))
    assertEquals(3, rows(content)["INSTALLED"]!!.size)
    // Clicking Remove dependents before Remove takes spdlog out along with fmt.
    click(content, "Remove dependents", info = true)
    click(content, "Remove", info = true)
    assertEquals(listOf("zlib:x64-linux 1.3.0 -> 1.3.1"), rows(content)["INSTALLED"])

    select(content, "INSTALLED", "zlib:x64-linux")
    // The details pane's Upgrade brings zlib to the available 1.3.1.
    click(content, "Upgrade", info = true)
    assertEquals(listOf("zlib:x64-linux 1.3.1"), rows(content)["INSTALLED"])
  }

  @Test
  fun `install in manifest mode adds to the manifest, installs it and reveals the manifest group`() {
    val root = root()
    val project = project()
    val manifest = Path.of(project.basePath).resolve("vcpkg.json")
    // The manifest lists only zlib, so the MANIFEST group at first shows it with no version.
    manifest.writeText("""{"name":"app","version":"1.0","dependencies":["zlib"]}""")
    val content = open(root, project)
    assertEquals(listOf("zlib "), rows(content)["MANIFEST"])
    select(content, "AVAILABLE", "fmt")
    // In manifest mode fmt is added to vcpkg.json, and the manifest is installed into the
    // project's vcpkg_installed, not the root's installed folder.
    click(content, "Install", info = true)
    assertTrue(manifest.readText().contains("\"fmt\""))
    assertTrue(Path.of(project.basePath).resolve("vcpkg_installed/vcpkg/status").readText().contains("Package: fmt"))
    assertEquals(listOf("zlib:x64-linux 1.3.1", "fmt:x64-linux 10.2.1"), rows(content)["MANIFEST"])
    // Row 0 is expanded, which is the manifest group being revealed.
    assertTrue(content.packagesTreeTable.isExpanded(0))
  }

  @Test
  fun `toolbar shows the console and updates and upgrades the repository`() {
    val root = root()
    val content = open(root)
    val info = content.secondComponent
    // The button swaps the second component between the console and the details pane, and a second
    // click swaps it back.
    click(content, "Show Console")
    assertSame(content.executionManager.console.component, content.secondComponent)
    click(content, "Show Console")
    assertSame(info, content.secondComponent)

    // The new port is committed upstream but not yet pulled. Check for Updates only reports the
    // one new commit, and Update Git Repository pulls it, so cli11 sorts first among the available
    // packages.
    publish("cli11 2.4.1 options")
    click(content, "Check for Updates")
    assertTrue(console(content).contains("1 new commit upstream"), console(content))
    click(content, "Update Git Repository")
    assertEquals("cli11 2.4.1", rows(content)["AVAILABLE"]!!.first())

    publish("zlib 1.3.2 compression")
    // The pull here happens outside the panel. Update only refreshes the list, so 1.3.2 shows as
    // available, and Upgrade installs it.
    sh(root, "git", "pull", "-q")
    click(content, "Update")
    assertEquals(listOf("zlib:x64-linux 1.3.0 -> 1.3.2"), rows(content)["INSTALLED"])
    click(content, "Upgrade")
    assertEquals(listOf("zlib:x64-linux 1.3.2"), rows(content)["INSTALLED"])

    publish("zlib 1.3.3 compression")
    click(content, "Pull and Update")
    assertEquals(listOf("zlib:x64-linux 1.3.2 -> 1.3.3"), rows(content)["INSTALLED"])
    // 1.3.4 is published but never pulled here, yet Upgrade All ends at 1.3.4, so it brings in
    // upstream commits before upgrading.
    publish("zlib 1.3.4 compression")
    click(content, "Upgrade All")
    assertEquals(listOf("zlib:x64-linux 1.3.4"), rows(content)["INSTALLED"])
  }
}
