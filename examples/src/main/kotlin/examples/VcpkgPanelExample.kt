// 015 vcpkg panel: opens the package panel on a vcpkg root in a window, as the tool window would; closing it disposes it.
package examples

import com.intellij.openapi.util.Disposer
import com.jetbrains.cidr.packagemanager.vcpkg.VCPKGPackageManager
import com.jetbrains.cidr.packagemanager.vcpkg.VcpkgListener
import com.jetbrains.cidr.packagemanager.vcpkg.components.VcpkgPackageManagerContent
import host.Host
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.nio.file.Path
import javax.swing.JFrame
import javax.swing.SwingUtilities

fun main(args: Array<String>) {
  // The project folder is the second argument; the first is the vcpkg root used below.
  val project = Host.openProject(Path.of(args[1]))
  // Connecting with the project as parent ends the subscription when the project is disposed.
  project.messageBus.connect(project).subscribe(VcpkgListener.TOPIC, object : VcpkgListener {
    override fun allPackagesReloaded() = println("All packages reloaded")
  })
  // The executable path is relative, so it resolves against the process's working folder, not
  // against the vcpkg root.
  val pm = VCPKGPackageManager(Path.of(args[0]).toAbsolutePath(), Path.of("stubs/bin/vcpkg").toAbsolutePath())
  // Swing components are created and shown on the event dispatch thread, as Swing requires.
  SwingUtilities.invokeLater {
    val content = VcpkgPackageManagerContent(pm, project)
    JFrame("vcpkg").apply {
      add(content)
      setSize(1000, 420)
      defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE
      addWindowListener(object : WindowAdapter() {
        override fun windowClosed(e: WindowEvent) = Disposer.dispose(content)
      })
      isVisible = true
    }
  }
}
