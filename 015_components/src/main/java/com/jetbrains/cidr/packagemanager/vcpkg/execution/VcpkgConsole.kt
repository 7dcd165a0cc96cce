package com.jetbrains.cidr.packagemanager.vcpkg.execution

import java.awt.Font
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.SwingUtilities

/** The log of the commands an executor ran, with their output. */
class VcpkgConsole {
  private val text = JTextArea().apply {
    isEditable = false
    font = Font(Font.MONOSPACED, Font.PLAIN, 12)
  }

  val component: JComponent = JScrollPane(text)

  fun print(output: String) = SwingUtilities.invokeLater { text.append(output) }
}
