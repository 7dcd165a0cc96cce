// 008_cidr settings page: opens the Toolchains page as registered and a toolchain combo box in one window, with the
// toolchains named in the arguments; the combo box selects the last one. "Apply" saves the page, as the settings
// dialog would, and prints the toolchains and the combo box's items and selection.
package examples

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.util.Disposer
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsComboBox
import java.awt.BorderLayout
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.JButton
import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.SwingUtilities

fun main(args: Array<String>) {
  val names = args.ifEmpty { arrayOf("Local", "Other") }
  CPPToolchains.getInstance().toolchains = names.map { CPPToolchains.Toolchain(it) }
  val app = ApplicationManager.getApplication()
  val entry = app.getExtensionElements("com.intellij.applicationConfigurable").single { it.getAttribute("id") == "CPPToolchains" }
  SwingUtilities.invokeLater {
    val page = app.newInstance(entry.getAttribute("instance"), null) as Configurable
    val component = page.createComponent()
    page.reset()
    val combo = CPPToolchainsComboBox().apply { reset(names.last()) }
    val apply = JButton("Apply").apply {
      addActionListener {
        try {
          if (page.isModified) page.apply()
          println("Toolchains: ${CPPToolchains.getInstance().toolchains.map { it.name }}")
          println("Combo box: ${combo.toolchainsComboBoxNames}, selected ${combo.toolchainName}")
        }
        catch (e: ConfigurationException) {
          println("Cannot apply: ${e.message}")
        }
      }
    }
    JFrame(page.displayName).apply {
      add(component)
      add(JPanel(BorderLayout()).apply { add(combo); add(apply, BorderLayout.EAST) }, BorderLayout.SOUTH)
      setSize(520, 360)
      defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE
      addWindowListener(object : WindowAdapter() {
        override fun windowClosed(e: WindowEvent) {
          page.disposeUIResources()
          Disposer.dispose(combo)
        }
      })
      isVisible = true
    }
  }
}
