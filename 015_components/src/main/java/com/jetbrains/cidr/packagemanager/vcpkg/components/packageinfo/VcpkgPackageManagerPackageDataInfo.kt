/*
 * A details panel for the package tree's selection. Each change of selectData resets the install,
 * remove and upgrade buttons by group and redraws the text at once. When exactly one package is
 * selected, its dependencies are fetched after a 150 ms pause on the scheduler and drawn in later.
 * onAction uses the same enabled states, so the tree's menu acts only on what the buttons allow.
 */
package com.jetbrains.cidr.packagemanager.vcpkg.components.packageinfo

import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.util.ui.JBUI
import com.jetbrains.cidr.packagemanager.bundle.PackageManagerBundle.message
import com.jetbrains.cidr.packagemanager.vcpkg.DisplayableDependencyPackage
import com.jetbrains.cidr.packagemanager.vcpkg.components.VcpkgPackageManagerContent
import com.jetbrains.cidr.packagemanager.vcpkg.components.packagetree.PackageTreeSelectable.Action
import com.jetbrains.cidr.packagemanager.vcpkg.components.packagetree.PackageTreeSelectable.SelectData
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.SwingConstants

/**
 * The details of the selected package with its dependencies, loaded in the background, and the buttons that install,
 * remove or upgrade the selection.
 */
class VcpkgPackageManagerPackageDataInfo(
  private val content: VcpkgPackageManagerContent,
  private val selectData: ObservableProperty<SelectData>,
  private val cs: ScheduledExecutorService,
) : JPanel(BorderLayout()), Disposable {
  private val details = JLabel().apply {
    verticalAlignment = SwingConstants.TOP
    border = JBUI.Borders.empty(8, 8)
  }
  private val triplet = JTextField(10)
  private val recursive = JCheckBox(message("vcpkg.info.remove.recursive"))
  /**
   * One button per Action, its message key built from the lowercased name; for example, UPGRADE
   * uses vcpkg.info.button.upgrade.
   */
  private val buttons = Action.entries.associateWith {
    JButton(message("vcpkg.info.button.${it.name.lowercase()}")).apply { addActionListener { _ -> onAction(it) } }
  }
  /**
   * Null means not loaded yet, which render shows as the loading message; it is cleared on every
   * new selection.
   */
  private var dependencies: List<String>? = null
  private var pending: ScheduledFuture<*>? = null

  init {
    add(details)
    add(JPanel(FlowLayout(FlowLayout.LEFT)).apply {
      add(JLabel(message("vcpkg.info.triplet", "")))
      add(triplet)
      buttons.values.forEach { add(it) }
      add(recursive)
    }, BorderLayout.SOUTH)
    selectData.afterChange(this) { show(it) }
    show(selectData.get())
  }

  private fun show(data: SelectData) {
    val all = data.installed + data.manifest + data.available
    buttons[Action.INSTALL]!!.isEnabled = (data.available + data.manifest).isNotEmpty()
    buttons[Action.REMOVE]!!.isEnabled = data.installed.isNotEmpty()
    // Upgrade needs an installed package whose availableVersion is set, which the tree model fills
    // from the upgradable list.
    buttons[Action.UPGRADE]!!.isEnabled = data.installed.any { it.availableVersion != null }
    // Cancels the still-waiting fetch for the previous selection; false lets one already running
    // finish, and the equality check below then discards its result.
    pending?.cancel(false)
    dependencies = null
    render(all)
    // With none or several packages, only the empty text or a count is shown, so no fetch is
    // scheduled.
    val pkg = all.singleOrNull() ?: return
    // Loaded after a short pause, so moving through the tree does not run a command per row.
    pending = cs.schedule({
      content.loadDependencies(pkg).onSuccess {
        // The selection may have changed while the command ran; only a result for the
        // still-current selection is kept.
        if (selectData.get() == data) {
          dependencies = it
          render(all)
        }
      }.launchBackgroundEngineTask()
    }, 150, TimeUnit.MILLISECONDS)
  }

  private fun render(all: List<DisplayableDependencyPackage>) {
    val pkg = all.singleOrNull()
    details.text = when {
      pkg != null -> "<html><b>${pkg.name}</b><br>" + message("vcpkg.info.version", pkg.version) +
        (pkg.availableVersion?.let { " \u2192 $it" } ?: "") + (pkg.triplet?.let { "<br>" + message("vcpkg.info.triplet", it) } ?: "") +
        "<br>${pkg.description}<br><br>" +
        (dependencies?.let { message("vcpkg.info.dependencies", it.joinToString().ifEmpty { message("vcpkg.info.dependencies.none") }) }
         ?: message("vcpkg.info.dependencies.loading"))
      // Example: three selected packages give the count message with 3.
      all.isEmpty() -> message("vcpkg.info.empty")
      else -> message("vcpkg.info.selected.count", all.size)
    }
  }

  fun onAction(action: Action) {
    // The tree's menu offers every action; one whose button is disabled has nothing in the selection to act on.
    if (!buttons[action]!!.isEnabled) return
    val data = selectData.get()
    // A blank triplet field means no forced triplet.
    val forced = triplet.text.trim().ifEmpty { null }
    when (action) {
      // Manifest mode puts both available and manifest packages into the manifest, then expands
      // the manifest group; classic mode installs only the available ones.
      Action.INSTALL ->
        if (content.isManifestMode.get()) content.installPackages(data.available + data.manifest, forced).onSuccess { content.expandManifestModeTable() }
        else content.installPackageClassic(data.available, forced)
      Action.REMOVE -> content.removePackageClassic(data.installed, recursive.isSelected)
      Action.UPGRADE -> content.upgradePackageClassic(data.installed.filter { it.availableVersion != null })
    }.launchBackgroundEngineTask()
  }

  override fun dispose() {
    // Stops a waiting dependency fetch so it does not start after the panel is gone.
    pending?.cancel(false)
  }
}
