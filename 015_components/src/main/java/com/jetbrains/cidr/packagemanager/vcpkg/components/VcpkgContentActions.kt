/*
 * Toolbar actions of the vcpkg package panel. Each subclass passes a lambda that asks the panel
 * for a task and launches it, so the click returns at once. ShowConsoleAction instead overrides
 * actionPerformed and swaps the panel's second component between the console and whatever it
 * replaced.
 */
package com.jetbrains.cidr.packagemanager.vcpkg.components

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import java.util.function.Supplier
import javax.swing.Icon
import javax.swing.JComponent

/** A toolbar action of the package panel; [perform] is what it does on the panel. */
abstract class VcpkgContentAction(
  protected val content: VcpkgPackageManagerContent,
  text: Supplier<String>,
  description: Supplier<String>,
  icon: Icon,
  private val perform: VcpkgPackageManagerContent.() -> Unit = {},
) : AnAction(text, description, icon) {
  // Runs the lambda with content as receiver; the default lambda does nothing, so a subclass that
  // passes none must override this.
  override fun actionPerformed(e: AnActionEvent) = perform(content)
}

class CheckForUpdateAction(content: VcpkgPackageManagerContent, text: Supplier<String>, description: Supplier<String>, icon: Icon) :
  VcpkgContentAction(content, text, description, icon, { checkForUpdate().launchBackgroundEngineTask() })

class UpdateRepositoryAction(content: VcpkgPackageManagerContent, text: Supplier<String>, description: Supplier<String>, icon: Icon) :
  VcpkgContentAction(content, text, description, icon, { updateManager().launchBackgroundEngineTask() })

class UpgradeRepositoryAction(content: VcpkgPackageManagerContent, text: Supplier<String>, description: Supplier<String>, icon: Icon) :
  VcpkgContentAction(content, text, description, icon, { upgradeManager().launchBackgroundEngineTask() })

class UpdateGitRepositoryAction(content: VcpkgPackageManagerContent, text: Supplier<String>, description: Supplier<String>, icon: Icon) :
  VcpkgContentAction(content, text, description, icon, { updateGitRepository().launchBackgroundEngineTask() })

class PullAndUpdateAction(content: VcpkgPackageManagerContent, text: Supplier<String>, description: Supplier<String>, icon: Icon) :
  VcpkgContentAction(content, text, description, icon, { gitAndVcpkgUpdate().launchBackgroundEngineTask() })

class UpdateAllAction(content: VcpkgPackageManagerContent, text: Supplier<String>, description: Supplier<String>, icon: Icon) :
  VcpkgContentAction(content, text, description, icon, { gitAndVcpkgUpgrade().launchBackgroundEngineTask() })

/** Shows the commands' output in place of the package details, and the details again. */
class ShowConsoleAction(content: VcpkgPackageManagerContent, text: Supplier<String>, description: Supplier<String>, icon: Icon) :
  VcpkgContentAction(content, text, description, icon) {
  // The component the console displaced, put back on the next click; null until the console is
  // first shown.
  private var hidden: JComponent? = null

  override fun actionPerformed(e: AnActionEvent) {
    val console = content.executionManager.console.component
    // Identity check: the console counts as showing only if this very component fills the second
    // slot.
    if (content.secondComponent === console) {
      content.secondComponent = hidden
    }
    else {
      // Remember what was showing before covering it, so the next click can restore it.
      hidden = content.secondComponent
      content.secondComponent = console
    }
  }
}
