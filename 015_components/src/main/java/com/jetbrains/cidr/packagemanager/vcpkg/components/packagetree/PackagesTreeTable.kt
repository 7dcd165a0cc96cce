/*
 * A Swing tree over the package groups. User selection changes become a SelectData split by group
 * and are pushed to the selectable; selection changes caused by the model's reload are ignored.
 * Expanded groups and selected specs are remembered so that restoreState can reapply them after
 * the model rebuilds. A popup menu sends every action to the selectable, and a renderer draws HTML
 * rows with the query underlined.
 */
package com.jetbrains.cidr.packagemanager.vcpkg.components.packagetree

import com.intellij.openapi.observable.properties.ObservableProperty
import com.jetbrains.cidr.packagemanager.bundle.PackageManagerBundle.message
import com.jetbrains.cidr.packagemanager.vcpkg.DisplayableDependencyPackage
import com.jetbrains.cidr.packagemanager.vcpkg.components.packagetree.PackagesTreeTableModel.Group
import java.awt.Component
import javax.swing.JPopupMenu
import javax.swing.JTree
import javax.swing.event.TreeExpansionEvent
import javax.swing.event.TreeExpansionListener
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeCellRenderer
import javax.swing.tree.TreePath

/**
 * The package tree of the panel. It hands its selection, split by group, to [selectable], keeps the expanded groups
 * and the selection across reloads, and shows the query's match in each name.
 */
class PackagesTreeTable(
  private val query: ObservableProperty<String>,
  private val model: PackagesTreeTableModel,
  private val selectable: PackageTreeSelectable,
) : JTree(model) {
  /**
   * Starts with every group expanded; the expansion listener keeps it in step afterwards.
   */
  private val expanded = Group.entries.toMutableSet()
  /**
   * Stored as group and spec pairs rather than nodes, because a rebuild creates new node objects;
   * the spec includes the triplet, so one port in two triplets stays apart.
   */
  private var selected = emptySet<Pair<Group, String>>()

  init {
    isRootVisible = false
    setShowsRootHandles(true)
    setCellRenderer(Renderer())
    addTreeSelectionListener {
      // A reload clears the selection; skipping that event keeps the remembered selection for
      // restoreState.
      if (!model.isReloading) {
        selected = selection().map { (group, pkg) -> group to pkg.spec }.toSet()
        publish()
      }
    }
    addTreeExpansionListener(object : TreeExpansionListener {
      override fun treeExpanded(event: TreeExpansionEvent) {
        groupOf(event.path)?.let { expanded += it }
      }

      override fun treeCollapsed(event: TreeExpansionEvent) {
        groupOf(event.path)?.let { expanded -= it }
      }
    })
    componentPopupMenu = JPopupMenu()
    for (action in PackageTreeSelectable.Action.entries) {
      componentPopupMenu.add(message("vcpkg.info.button.${action.name.lowercase()}")).addActionListener { selectable.actionOnSelected(action) }
    }
  }

  private fun groupOf(path: TreePath) = (path.lastPathComponent as DefaultMutableTreeNode).userObject as? Group

  /**
   * Paths of length 3 run root, group, package; selected group rows are left out.
   */
  private fun selection() = selectionPaths.orEmpty().filter { it.pathCount == 3 }.map {
    groupOf(it.parentPath)!! to (it.lastPathComponent as DefaultMutableTreeNode).userObject as DisplayableDependencyPackage
  }

  private fun publish() {
    val selection = selection()
    fun of(group: Group) = selection.filter { it.first == group }.map { it.second }
    selectable.selectData.set(PackageTreeSelectable.SelectData(of(Group.INSTALLED), of(Group.MANIFEST), of(Group.AVAILABLE)))
  }

  /**
   * Paths to the group nodes, in the order the model added them.
   */
  private fun groups() = model.treeNode.children().toList().map { TreePath(arrayOf(model.root, it)) }

  /** Expands the groups that were expanded (all of them while there is a query) and selects again what was selected. */
  fun restoreState() {
    val paths = mutableListOf<TreePath>()
    for (path in groups()) {
      val group = groupOf(path)!!
      // While there is a query, every group opens so that its matches are visible.
      if (query.get().isNotEmpty() || group in expanded) expandPath(path)
      (path.lastPathComponent as DefaultMutableTreeNode).children().toList()
        .filter { group to ((it as DefaultMutableTreeNode).userObject as DisplayableDependencyPackage).spec in selected }
        .forEach { paths += path.pathByAddingChild(it) }
    }
    // Setting the paths fires the listener, which records the selection again; publish also sends
    // it when nothing changed and no event fires.
    selectionPaths = paths.toTypedArray()
    publish()
  }

  fun expandManifestMode() {
    groups().firstOrNull { groupOf(it) == Group.MANIFEST }?.let {
      expandPath(it)
      scrollPathToVisible(it)
    }
  }

  /**
   * Rows take the viewport's width, so long descriptions do not widen the tree.
   */
  override fun getScrollableTracksViewportWidth(): Boolean = true

  private inner class Renderer : DefaultTreeCellRenderer() {
    override fun getTreeCellRendererComponent(tree: JTree, value: Any?, sel: Boolean, expanded: Boolean, leaf: Boolean,
                                              row: Int, hasFocus: Boolean): Component {
      // Group rows show the bold group name and its filtered child count, such as "(12)". Package
      // rows show the name, the version, an arrow to the newer version, the triplet and a grey
      // description with & and < escaped.
      val text = when (val item = (value as DefaultMutableTreeNode).userObject) {
        is Group -> "<b>${message("vcpkg.tree.group.${item.name.lowercase()}")}</b> (${value.childCount})"
        is DisplayableDependencyPackage -> highlight(item.name) + " " + item.version + (item.availableVersion?.let { " \u2192 $it" } ?: "") +
          " " + item.triplet.orEmpty() + " <font color=gray>" + item.description.replace("&", "&amp;").replace("<", "&lt;") + "</font>"
        else -> ""
      }
      return super.getTreeCellRendererComponent(tree, "<html>$text</html>", sel, expanded, leaf, row, hasFocus)
    }

    private fun highlight(name: String): String {
      // Finds the first match, ignoring case; an empty query would match at 0, hence the isEmpty
      // check.
      val at = name.indexOf(query.get(), ignoreCase = true)
      if (query.get().isEmpty() || at < 0) return name
      val end = at + query.get().length
      // Example: name zlib-ng with query NG matches at 5 to 7, giving zlib-<u>ng</u> in the name's
      // own case.
      return name.substring(0, at) + "<u>" + name.substring(at, end) + "</u>" + name.substring(end)
    }
  }
}
