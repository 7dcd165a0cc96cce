// 003_profiles, 004_frontend: registers two profile groups as another plug-in would, opens a project on the folder given as
// argument, prints the toolbar's profile switcher and its popup, selects "Release" there and prints them again.
package examples

import com.intellij.clion.profiles.CLionProfile
import com.intellij.clion.profiles.CLionProfileGroup
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ComboBoxAction
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.Project
import host.Host
import java.nio.file.Path
import javax.swing.JLabel
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

/**
 * Profile group over a fixed list of names; each profile's id is its name lowercased, so "Release"
 * gets the id "release". The first name starts selected, and the same profiles apply to every run
 * configuration.
 */
class ExampleProfileGroup(override val id: String, override val name: String, override val configurableId: String?, names: List<String>) : CLionProfileGroup {
  private val profiles = names.map { CLionProfile(it.lowercase(), it) }
  /**
   * Volatile, so a selection written on one thread is seen by reads on any other.
   */
  @Volatile private var selected = profiles.first()
  override fun getProfiles(runConfiguration: RunConfiguration?, project: Project) = profiles
  override fun getSelectedProfile(project: Project) = selected
  /**
   * An unknown id makes first() throw NoSuchElementException and leaves the selection unchanged.
   */
  override fun setSelectedProfile(profileId: String, project: Project) { selected = profiles.first { it.id == profileId } }
  override fun isApplicable(runConfiguration: RunConfiguration?, project: Project) = true
}

fun main(args: Array<String>) {
  val project = Host.openProject(Path.of(args.firstOrNull() ?: "."))
  // This group names a settings page by configurable id, while the toolchain group below passes
  // null.
  Host.registerExtension("com.intellij.clion.profileGroup", ExampleProfileGroup("build.type", "Build Type", "cmake.profiles", listOf("Debug", "Release")), project)
  Host.registerExtension("com.intellij.clion.profileGroup", ExampleProfileGroup("toolchain", "Toolchain", null, listOf("gcc-13", "clang-17")), project)
  val context = SimpleDataContext.getProjectContext(project)
  val toolbar = ActionManager.getInstance().getAction("MainToolbarRight") as DefaultActionGroup
  // single() fails unless the toolbar group has exactly one combo-box action among its children.
  val switcher = toolbar.getChildren(null).filterIsInstance<ComboBoxAction>().single()
  fun showSwitcher(): JPopupMenu {
    val event = AnActionEvent.createEvent(switcher, context)
    // update fills the event's presentation, whose text is the switcher label printed next.
    switcher.update(event)
    println("Switcher: " + event.presentation.text)
    val button = switcher.createCustomComponent(event.presentation, context)
    button.doClick()
    for (entry in button.componentPopupMenu.components) {
      // Labels print as group headers; a menu item with an icon prints as [x], and one without an
      // icon prints as [ ].
      println(if (entry is JLabel) "  -- ${entry.text} --" else "  ${if ((entry as JMenuItem).icon != null) "[x]" else "[ ]"} ${entry.text}")
    }
    return button.componentPopupMenu
  }
  // Item texts are wrapped in HTML, so the match is on "<html>Release</html>"; clicking the item
  // selects that profile before the switcher is shown again.
  showSwitcher().components.filterIsInstance<JMenuItem>().first { it.text == "<html>Release</html>" }.doClick()
  println("Selected Release")
  showSwitcher()
}
