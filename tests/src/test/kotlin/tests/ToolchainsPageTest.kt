/*
 * Drives the toolchains settings page and the toolchain combo box through their Swing components,
 * against the application-wide CPPToolchains instance. Each test first replaces the toolchain list
 * through use. It opens pages through the registered applicationConfigurable extension and records
 * the page topic's change, rename and apply events as strings. restore disposes every page and
 * combo that was opened, disconnects the listener, puts back the saved list and clears the
 * initial-configuration flag, so one test's state does not reach the next.
 */
package tests

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Pair
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsComboBox
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsConfigurable
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsUIUtils
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.awt.Container
import javax.swing.AbstractButton
import javax.swing.JList
import javax.swing.JTextField

class ToolchainsPageTest {
  private val toolchains = CPPToolchains.getInstance()
  /**
   * Taken when the test instance is built and written back in restore.
   */
  private val saved = toolchains.toolchains
  private val opened = mutableListOf<CPPToolchainsConfigurable>()
  private val combos = mutableListOf<CPPToolchainsComboBox>()
  /**
   * Filled in the order in which the bus delivers the events.
   */
  private val events = mutableListOf<String>()
  private val connection = ApplicationManager.getApplication().messageBus.connect().apply {
    subscribe(CPPToolchainsConfigurable.TOPIC, object : CPPToolchainsConfigurable.Listener {
      override fun toolchainsChanged(newToolchains: List<CPPToolchains.Toolchain>, renames: List<Pair<String, String>>) {
        events += "changed ${newToolchains.map { it.name }} ${renames.map { "${it.first}->${it.second}" }}"
      }
      override fun toolchainRenamed(index: Int, originalName: String, newName: String) { events += "renamed $index $originalName->$newName" }
      override fun toolchainsApplied() { events += "applied" }
    })
  }

  @AfterEach
  fun restore() {
    opened.forEach { it.disposeUIResources() }
    combos.forEach(Disposer::dispose)
    connection.disconnect()
    toolchains.toolchains = saved
    PropertiesComponent.getInstance().setValue("clion.initialConfigPerformed", false)
  }

  /**
   * Replaces the whole list; use() with no names leaves it empty.
   */
  private fun use(vararg names: String) { toolchains.toolchains = names.map { CPPToolchains.Toolchain(it) } }

  /**
   * Finds the page by its id among the registered configurables and instantiates the class named
   * by its instance attribute. Index 1 is preselected before the name is set, and the second test
   * shows that an unknown name falls back to it. The component is built last, after both
   * selections are in place.
   */
  private fun page(select: String? = null): CPPToolchainsConfigurable {
    val app = ApplicationManager.getApplication()
    val entry = app.getExtensionElements("com.intellij.applicationConfigurable").single { it.getAttribute("id") == "CPPToolchains" }
    return (app.newInstance(entry.getAttribute("instance"), null) as CPPToolchainsConfigurable).also {
      opened += it
      it.setPreselectedToolchain(1)
      it.setSelectedToolchain(select)
      it.createComponent()
    }
  }

  /**
   * Flattens depth first and includes each container itself, not only its leaves.
   */
  private fun Container.all(): List<Any> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }

  /**
   * createComponent is called again for every lookup, and the tests rely on it handing back the
   * open panel. single fails unless the page has exactly one text field.
   */
  private fun CPPToolchainsConfigurable.nameField() = createComponent()!!.all().filterIsInstance<JTextField>().single()
  /**
   * The button must match by exact text, and exactly one may match.
   */
  private fun CPPToolchainsConfigurable.click(text: String) = createComponent()!!.all().filterIsInstance<AbstractButton>().single { it.text == text }.doClick()

  /**
   * reset loads the list and the selection. The combo is disposed in restore.
   */
  private fun combo(selected: String?) = CPPToolchainsComboBox().also { combos += it; it.reset(selected) }

  /**
   * Renders the selected item at index -1, as for the closed combo, and reads the component's
   * toString as its text.
   */
  private fun CPPToolchainsComboBox.shown() =
    renderer.getListCellRendererComponent(JList(), selectedItem as CPPToolchainsComboBox.ToolchainItem?, -1, false, false).toString()

  @Test
  fun `the page edits, applies and resets the toolchains and publishes the renames`() {
    use("A", "B")
    val page = page("A")
    assertSame(page.createComponent(), CPPToolchainsUIUtils.getToolchainsPanelIfOpen())
    // Opening the page sets the initial-configuration flag, which restore clears again.
    assertTrue(CPPToolchainsConfigurable.hadInitialConfiguration())
    assertEquals("A", page.nameField().text)
    assertFalse(page.isModified)
    // Renames A to C in the editor. Add then creates a new entry, which is named C as well below.
    page.nameField().text = "C"
    page.click("Add")
    assertTrue(page.isModified)
    page.nameField().text = "C"
    // With two toolchains named C, apply throws.
    assertThrows<ConfigurationException> { page.apply() }
    // Removing the added entry leaves only the rename of A.
    page.click("Remove")
    // Clearing here means only apply's events are checked.
    events.clear()
    page.apply()
    assertEquals(listOf("C", "B"), toolchains.toolchains.map { it.name })
    // After the clear, apply publishes one changed event with the new names and the A->C rename,
    // and then applied.
    assertEquals(listOf("changed [C, B] [A->C]", "applied"), events)
    page.nameField().text = "D"
    // reset drops the unapplied name D and leaves the stored list as it was.
    page.reset()
    assertEquals(listOf("C", "B"), toolchains.toolchains.map { it.name })
    assertFalse(page.isModified)
    val panel = page.createComponent()
    // Disposal clears the open panel, so the next createComponent builds a new one.
    page.disposeUIResources()
    assertNull(CPPToolchainsUIUtils.getToolchainsPanelIfOpen())
    assertNotSame(panel, page.createComponent())
  }

  @Test
  fun `no toolchains is an error in the combo box, and an unknown name leaves the preselected index`() {
    use()
    assertEquals("No toolchains configured", combo(null).shown())
    use("A", "B")
    // "nope" matches no toolchain, so the page keeps the preselected index 1, which is B.
    assertEquals("B", page("nope").nameField().text)
  }

  @Test
  fun `the combo box follows renames, also those still open in the page, and marks a missing selection`() {
    use("A", "B")
    val combo = combo("B")
    // Item 0 is the default entry; it shows the first toolchain's name after two spaces.
    assertEquals("Use Default  A", combo.renderer.getListCellRendererComponent(JList(), combo.getItemAt(0), 0, false, false).toString())
    val page = page("B")
    // This rename is only typed, not applied. Still, the combo's names, its selection, and a new
    // combo asked for B all report C.
    page.nameField().text = "C"
    assertEquals(listOf(null, "A", "C"), combo.toolchainsComboBoxNames)
    assertEquals("C", combo.toolchainName)
    assertEquals("C", combo("B").toolchainName)
    // After the removal is applied, C drops out of the combo's list, and its selection renders as
    // a missing toolchain.
    page.click("Remove")
    page.apply()
    assertEquals(listOf(null, "A"), combo.toolchainsComboBoxNames)
    assertEquals("Toolchain 'C' not found", combo.shown())
  }
}
