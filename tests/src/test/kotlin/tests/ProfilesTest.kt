/*
 * Tests the CLion profile API and the profile switcher combo box in the main toolbar, using
 * in-memory groups registered per project. Each Group keeps its profiles in a mutable list and its
 * selection in a volatile field. Its setSelectedProfile blocks on gate before storing the id, so a
 * test can observe the switcher while a selection is still pending, then open gate and wait on
 * applied. Projects come from project(), which records them for disposal and registers the groups
 * under the profileGroup extension point. tearDown turns the registry flag back on before
 * disposing them.
 */
package tests

import com.intellij.clion.profiles.CLionProfile
import com.intellij.clion.profiles.CLionProfileGroup
import com.intellij.clion.profiles.getApplicableCLionProfileGroups
import com.intellij.clion.profiles.getProfiles
import com.intellij.clion.profiles.rpc.CLionProfileDto
import com.intellij.clion.profiles.rpc.CLionProfileDto.Companion.toDto
import com.intellij.clion.profiles.rpc.CLionProfileDto.Companion.toProfile
import com.intellij.execution.RunManager
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ComboBoxAction
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import host.Host
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.JLabel
import javax.swing.JMenuItem
import javax.swing.JPanel

class ProfilesTest {
  /**
   * A profile group whose profile ids are the lower-cased names; for example "Debug" gets the id
   * "debug". With needsRc set, it applies and returns profiles only when a run configuration is
   * given.
   */
  class Group(override val id: String, override val name: String, override val configurableId: String?, names: List<String>,
              @Volatile var selected: String?, private val needsRc: Boolean = false) : CLionProfileGroup {
    val profiles = names.mapTo(mutableListOf()) { CLionProfile(it.lowercase(), it) }
    val gate = CountDownLatch(1)
    val applied = CountDownLatch(1)
    override fun getProfiles(runConfiguration: RunConfiguration?, project: Project) = if (isApplicable(runConfiguration, project)) profiles else emptyList()
    override fun getSelectedProfile(project: Project) = profiles.find { it.id == selected }
    /**
     * Blocks until gate opens, which lets the switcher test see the pending state; a call made on
     * the thread that later opens gate would never return.
     */
    override fun setSelectedProfile(profileId: String, project: Project) { gate.await(); selected = profileId; applied.countDown() }
    override fun isApplicable(runConfiguration: RunConfiguration?, project: Project) = !needsRc || runConfiguration != null
  }

  /**
   * Settings page stub that counts how many times its component is created, so a test can see that
   * the switcher's edit entry opened it.
   */
  class Page : Configurable {
    override fun getDisplayName() = "Profiles"
    override fun createComponent() = JPanel().also { opened++ }
    /**
     * Shared by all instances and never reset, so the count spans the whole test run.
     */
    companion object { var opened = 0 }
  }

  private val projects = mutableListOf<Project>()
  /**
   * The registry flag that gates every profile group; tests turn it off, and tearDown sets it back
   * on.
   */
  private val flag = Registry.get("intellij.clion.profiles.enabled")
  /**
   * The switcher must be the only ComboBoxAction among MainToolbarRight's children, or single()
   * fails.
   */
  private val switcher = (ActionManager.getInstance().getAction("MainToolbarRight") as DefaultActionGroup).getChildren(null).filterIsInstance<ComboBoxAction>().single()

  private fun project(dir: Path, vararg groups: Group) = Host.openProject(dir).also { p ->
    projects += p
    groups.forEach { Host.registerExtension("com.intellij.clion.profileGroup", it, p) }
  }

  /**
   * Builds an event whose data context holds only the project and lets the switcher update its
   * presentation; tests then read its text and visibility.
   */
  private fun update(project: Project) = AnActionEvent.createEvent(switcher, SimpleDataContext.getProjectContext(project)).also { switcher.update(it) }.presentation

  /**
   * Clicks the custom component and returns the items of its popup menu: group headers as labels,
   * and profiles and edit entries as menu items.
   */
  private fun popup(project: Project) = switcher.createCustomComponent(update(project), SimpleDataContext.getProjectContext(project))
    .also { it.doClick() }.componentPopupMenu.components.toList()

  /**
   * Header labels get a "-- " prefix so they can be told apart from menu items.
   */
  private fun text(entry: Any) = if (entry is JLabel) "-- ${entry.text}" else (entry as JMenuItem).text

  @AfterEach
  fun tearDown() {
    flag.setValue(true)
    projects.forEach(Disposer::dispose)
  }

  @Test
  fun `groups are the applicable registered ones unless the flag is off`(@TempDir dir: Path) {
    val a = Group("a", "A", null, listOf("One"), null)
    val b = Group("b", "B", null, listOf("Two"), null, needsRc = true)
    val project = project(dir, a, b)
    // A minimal run configuration, enough for groups that need one.
    val rc = object : RunConfigurationBase<Any>(project, null, "rc") { override fun getConfigurationEditor() = null }
    // Without a run configuration b does not apply; passing rc, or selecting it in RunManager,
    // makes both groups apply in registration order.
    assertEquals(listOf(a), getApplicableCLionProfileGroups(project))
    assertEquals(listOf(a, b), getApplicableCLionProfileGroups(project, rc))
    RunManager.getInstance(project).selectedConfiguration = RunnerAndConfigurationSettings { rc }
    assertEquals(listOf(a, b), getApplicableCLionProfileGroups(project))
    assertEquals(listOf("Two"), b.getProfiles(project).map { it.name })
    // With the flag off, no group applies, even an applicable one, and the switcher hides.
    flag.setValue(false)
    assertEquals(listOf<CLionProfileGroup>(), getApplicableCLionProfileGroups(project))
    assertFalse(update(project).isVisible)
  }

  @Test
  fun `switcher hides without an applicable group`(@TempDir dir: Path) {
    // The only group needs a run configuration and none is selected, so nothing applies.
    assertFalse(update(project(dir, Group("b", "B", null, listOf("Two"), "two", needsRc = true))).isVisible)
  }

  @Test
  fun `switcher shows trimmed segments and a popup per group, and a selection moves the check at once`(@TempDir dir: Path) {
    val build = Group("build", "Build Type", "test.profiles", listOf("Debug", "Release"), "debug")
    // This group's long name and long profile name exercise trimming, and "<gcc>&13" exercises
    // HTML escaping.
    val tools = Group("tc", "Toolchains for this project", null, listOf("<gcc>&13", "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJ"), null)
    val project = project(dir, build, tools)
    // The selected build profile shows first. The tools group has no selection, so its segment is
    // the group name cut to the first 9 and last 10 characters around an ellipsis: "Toolchain…is
    // project".
    assertEquals("Debug | Toolchain…is project", update(project).text)
    val entries = popup(project)
    // Each group gives a header, then its profiles as HTML-escaped items, then an "Edit …" item
    // only if it has a configurable id. The 46-character profile name keeps its first 19 and last
    // 20 characters around an ellipsis.
    assertEquals(listOf("-- Build Type", "<html>Debug</html>", "<html>Release</html>", "Edit Build Type…", "-- Toolchains for this project",
                        "<html>&lt;gcc&gt;&amp;13</html>", "<html>abcdefghijklmnopqrs…0123456789ABCDEFGHIJ</html>"), entries.map(::text))
    // Only the selected profile carries the check icon; the edit entry has none.
    assertEquals(listOf(AllIcons.Actions.Checked, null, null), entries.subList(1, 4).map { (it as JMenuItem).icon })

    (entries[2] as JMenuItem).doClick()
    // Right after the click, a new popup already checks Release while the group still holds debug,
    // because setSelectedProfile is waiting on gate.
    assertEquals(listOf(null, AllIcons.Actions.Checked), popup(project).subList(1, 3).map { (it as JMenuItem).icon })
    assertEquals("debug", build.selected)
    // Opening gate lets the pending selection finish; applied confirms it within five seconds.
    build.gate.countDown()
    assertTrue(build.applied.await(5, TimeUnit.SECONDS))
    assertEquals("release", build.selected)
    assertEquals("Release | Toolchain…is project", update(project).text)

    // A selection and a profile made by the group itself show at the next update.
    build.selected = "debug"
    // A selection and a profile changed directly on the group, not through the switcher, are read
    // again by the next update and popup.
    build.profiles += CLionProfile("o3", "O3")
    assertEquals("Debug | Toolchain…is project", update(project).text)
    assertEquals(listOf("<html>Debug</html>", "<html>Release</html>", "<html>O3</html>"), popup(project).subList(1, 4).map(::text))

    (entries[3] as JMenuItem).doClick()
    // The edit entry of the earlier popup still opens the configurable page, and opened counts it
    // once.
    assertEquals(1, Page.opened)
  }

  @Test
  fun `profile dto carries id and name`() {
    // Conversion in both directions keeps the id and the name.
    assertEquals(CLionProfileDto("dbg", "Debug"), CLionProfile("dbg", "Debug").toDto())
    assertEquals(CLionProfile("dbg", "Debug"), CLionProfileDto("dbg", "Debug").toProfile())
  }
}
