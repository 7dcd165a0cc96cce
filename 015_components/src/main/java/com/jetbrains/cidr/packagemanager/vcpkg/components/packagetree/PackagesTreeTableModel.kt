package com.jetbrains.cidr.packagemanager.vcpkg.components.packagetree

import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.properties.ObservableProperty
import com.jetbrains.cidr.packagemanager.vcpkg.DisplayableDependencyPackage
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.SwingUtilities
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeNode

/**
 * The package tree: the manifest's packages (while it has any), the installed ones and all ports, each group keeping
 * the packages whose name or description contains the query. Rebuilt on the EDT whenever a list or the query changes.
 */
class PackagesTreeTableModel(
  private val installed: ObservableProperty<List<DisplayableDependencyPackage>>,
  private val manifest: ObservableProperty<List<DisplayableDependencyPackage>>,
  private val available: ObservableProperty<List<DisplayableDependencyPackage>>,
  private val upgradable: ObservableProperty<List<DisplayableDependencyPackage>>,
  private val query: ObservableProperty<String>,
) : DefaultTreeModel(RootNode()), Disposable {
  val treeNode: RootNode get() = root as RootNode

  /** True while [reload] runs, so the table can tell the selection a reload clears from the user's. */
  var isReloading = false
    private set

  init {
    for (property in listOf(installed, manifest, available, upgradable, query)) {
      property.afterChange(this) { SwingUtilities.invokeLater(::rebuild) }
    }
    rebuild()
  }

  private fun rebuild() {
    val text = query.get()
    val upgrades = upgradable.get().associate { it.spec to it.availableVersion }
    fun group(group: Group, packages: List<DisplayableDependencyPackage>) = DefaultMutableTreeNode(group).apply {
      packages.filter { it.name.contains(text, true) || it.description.contains(text, true) }
        .forEach { add(DefaultMutableTreeNode(it, false)) }
    }
    treeNode.removeAllChildren()
    if (manifest.get().isNotEmpty()) treeNode.add(group(Group.MANIFEST, manifest.get()))
    treeNode.add(group(Group.INSTALLED, installed.get().map { it.copy(availableVersion = upgrades[it.spec]) }))
    treeNode.add(group(Group.AVAILABLE, available.get()))
    treeNode.listeners.forEach { it.nodeChanged(treeNode) }
  }

  override fun reload(node: TreeNode) {
    isReloading = true
    try {
      super.reload(node)
    }
    finally {
      isReloading = false
    }
  }

  override fun dispose() {
  }

  enum class Group { MANIFEST, INSTALLED, AVAILABLE }

  class RootNode : DefaultMutableTreeNode() {
    val listeners: MutableList<ModelChangedListener> = CopyOnWriteArrayList()
  }

  interface ModelChangedListener {
    fun nodeChanged(e: TreeNode)
  }
}
