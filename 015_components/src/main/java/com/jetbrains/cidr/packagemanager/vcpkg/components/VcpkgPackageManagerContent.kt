/*
 * Builds the vcpkg package manager content as a horizontal splitter: the left side holds a search
 * field, an action toolbar and a package tree, and the right side holds a details panel for the
 * current selection. On construction it gets this package manager's executor from the project
 * service. It feeds the manager's installed, manifest, available and upgradable package lists,
 * plus the shared search query, into the tree model. It then starts a background chain that lists
 * installed packages, reloads all packages and announces the reload on the project message bus.
 * The remaining methods mostly forward to the executor, and selection state flows through
 * selectData into the details panel.
 */
package com.jetbrains.cidr.packagemanager.vcpkg.components

import com.intellij.icons.AllIcons
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.Disposer
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.SearchTextField
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBEmptyBorder
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.cidr.packagemanager.bundle.PackageManagerBundle
import com.jetbrains.cidr.packagemanager.vcpkg.DisplayableDependencyPackage
import com.jetbrains.cidr.packagemanager.vcpkg.VCPKGPackageManager
import com.jetbrains.cidr.packagemanager.vcpkg.VcpkgListener
import com.jetbrains.cidr.packagemanager.vcpkg.components.packageinfo.VcpkgPackageManagerPackageDataInfo
import com.jetbrains.cidr.packagemanager.vcpkg.components.packagetree.PackageTreeSelectable
import com.jetbrains.cidr.packagemanager.vcpkg.components.packagetree.PackagesTreeTable
import com.jetbrains.cidr.packagemanager.vcpkg.components.packagetree.PackagesTreeTableModel
import com.jetbrains.cidr.packagemanager.vcpkg.execution.VcpkgPackageManagerExecutor
import com.jetbrains.cidr.packagemanager.vcpkg.service.VcpkgExecutorService
import com.jetbrains.cidr.packagemanager.vcpkg.toolwindow.components.PackageManagerUtilsComponents
import java.util.function.Supplier
import javax.swing.JComponent
import javax.swing.ScrollPaneConstants
import javax.swing.tree.TreeNode
import org.jetbrains.annotations.TestOnly

/**
 * The suppression matters because init hands out this to the tree table, the details panel,
 * Disposer and every toolbar action before construction finishes. The splitter arguments make it
 * horizontal, start the divider at 0.35 and keep it between 0.25 and 0.45.
 */
@Suppress("LeakingThis")
class VcpkgPackageManagerContent(
    val packageManager: VCPKGPackageManager,
    val project: Project,
) : OnePixelSplitter(false, 0.35f, 0.25f, 0.45f),
    PackageTreeSelectable, Disposable {
    /**
     * One query property is shared by the search field (writer), the tree model and the tree
     * table; it starts as an empty string.
     */
    private val query: AtomicProperty<String> = AtomicProperty("")
    /**
     * The field pushes its text into query through query::set.
     */
    private val search: SearchTextField = PackageManagerUtilsComponents.queryWithDelay(query::set)

    /**
     * All package operations below delegate to this executor, so it must be assigned first in
     * init.
     */
    val executionManager: VcpkgPackageManagerExecutor

    /**
     * The same observable object as the executor's isManifestMode, not a copy taken at
     * construction.
     */
    val isManifestMode: ObservableProperty<Boolean>

    @get:TestOnly
    val packagesTreeModel: PackagesTreeTableModel

    internal val packagesTreeTable: PackagesTreeTable
    private val scrollableTable: JBScrollPane

    /**
     * Starts with three empty lists; the details panel receives this same property and reacts to
     * what the tree selection writes into it.
     */
    override val selectData: ObservableMutableProperty<PackageTreeSelectable.SelectData> =
        AtomicProperty(PackageTreeSelectable.SelectData(listOf(), listOf(), listOf()))
    private val packagesInfo: VcpkgPackageManagerPackageDataInfo

    private val packagesPanel: DialogPanel

    init {
        executionManager = VcpkgExecutorService.getInstance(project).getExecutor(packageManager)
        isManifestMode = executionManager.isManifestMode
        // This needs executionManager already set, because it reads manifestManager.packages from
        // it.
        packagesTreeModel = PackagesTreeTableModel(
            packageManager.installedPackagesList,
            executionManager.manifestManager.packages,
            packageManager.packages,
            packageManager.upgradable,
            query
        ).also {
            // Registering with Disposer makes the model's lifetime end when this component is
            // disposed.
            Disposer.register(this, it)
        }
        // The table receives this as its PackageTreeSelectable, so selections reach selectData and
        // actionOnSelected.
        packagesTreeTable = PackagesTreeTable(query, packagesTreeModel, this)
        scrollableTable = JBScrollPane(packagesTreeTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER).apply {
            // PANEL_REGULAR_INSETS gives the table an empty border of that size around it.
            border = JBEmptyBorder(UIUtil.PANEL_REGULAR_INSETS)
        }
        // The panel is given the coroutine scope cs of the project's VcpkgExecutorService and is
        // disposed together with this component.
        packagesInfo = VcpkgPackageManagerPackageDataInfo(this, selectData, project.service<VcpkgExecutorService>().cs).also {
            Disposer.register(this, it)
        }

        @Suppress("DuplicatedCode")
        packagesTreeModel.treeNode.listeners.add(object : PackagesTreeTableModel.ModelChangedListener {
            override fun nodeChanged(e: TreeNode) {
                packagesTreeModel.reload(e)
                packagesTreeTable.restoreState()
            }
        })
        packagesPanel = panel {
            row {
                cell(search).apply {
                    applyToComponent {
                        // Adds 8 of horizontal padding around the search field and none
                        // vertically.
                        border = JBUI.Borders.empty(0, 8)
                    }
                }
                cell(getPackageManagerActionsComponent()).align(AlignX.RIGHT)
            }
            row {
                // INDEPENDENT layout together with resizableRow lets the table row fill and absorb
                // extra height, without aligning its cells to the row above.
                cell(scrollableTable).align(Align.FILL)
            }.layout(RowLayout.INDEPENDENT)
                .resizableRow()
        }
        // The left side is the search and tree panel; the right side is the details panel that
        // actionOnSelected later casts back.
        firstComponent = packagesPanel
        secondComponent = packagesInfo

        // The reload runs only after the installed list succeeds, and the allPackagesReloaded
        // event is published only after the reload succeeds; a failure at either step stops the
        // rest of the chain. The installed list is requested with notificationOnSuccessful left at
        // false.
        installedPackagesList().onSuccess {
            reloadAllPackages().onSuccess {
                this.project.messageBus.syncPublisher(VcpkgListener.TOPIC).allPackagesReloaded()
            }.launchBackgroundEngineTask()
        }.launchBackgroundEngineTask()
    }

    /**
     * Builds a toolbar with console, pull-and-update and upgrade-all actions, plus one popup group
     * that holds the four repository maintenance actions.
     */
    private fun getPackageManagerActionsComponent(): JComponent {
        val actions = arrayOf(
            CheckForUpdateAction(
                this,
                Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.check.for.update.name") },
                Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.check.for.update.description") },
                AllIcons.Actions.DependencyAnalyzer
            ),
            UpdateRepositoryAction(
                this,
                Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.update.repository.name") },
                Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.update.repository.description") },
                AllIcons.Actions.Refresh
            ),
            UpgradeRepositoryAction(
                this,
                Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.upgrade.repository.name") },
                Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.upgrade.repository.description") },
                AllIcons.Actions.ForceRefresh
            ),
            UpdateGitRepositoryAction(
                this,
                Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.update.git.repository.name") },
                Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.update.git.repository.description") },
                AllIcons.Actions.Download
            )
        )
        val actionsGroup = DefaultActionGroup(*actions)
        // Marking the group as a popup shows its four actions as a dropdown menu instead of inline
        // buttons.
        actionsGroup.isPopup = true
        val showConsoleAction = ShowConsoleAction(
            this,
            PackageManagerBundle.messagePointer("vcpkg.toolwindow.button.show.console.name"),
            PackageManagerBundle.messagePointer("vcpkg.toolwindow.button.show.console.description"),
            AllIcons.Nodes.Console
        )
        val updateAction = PullAndUpdateAction(
            this,
            Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.pull.and.update.name") },
            Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.pull.and.update.description") },
            AllIcons.Actions.CheckOut
        )
        val updateAllAction = UpdateAllAction(
            this,
            Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.upgrade.all.name") },
            Supplier { PackageManagerBundle.message("vcpkg.toolwindow.button.upgrade.all.description") },
            AllIcons.Actions.BuildLoadChanges
        )

        val group = DefaultActionGroup().apply {
            add(showConsoleAction)
            add(updateAction)
            add(updateAllAction)
            add(actionsGroup)
        }

        // The popup group is shown with the More icon, and its dropdown arrow is hidden.
        actionsGroup.templatePresentation.apply {
            icon = AllIcons.Actions.More
            putClientProperty(ActionUtil.HIDE_DROPDOWN_ICON, true)
        }

        // Setting targetComponent to this component makes the toolbar actions take their data
        // context from this content rather than from the toolbar.
        return ActionManager.getInstance().createActionToolbar("ToolwindowContent", group, true).apply {
            targetComponent = this@VcpkgPackageManagerContent
        }.component
    }

    private fun installedPackagesList(notificationOnSuccessful: Boolean = false) =
        executionManager.installedPackagesListClassic(notificationOnSuccessful)

    private fun reloadAllPackages() =
        executionManager.reloadAllPackages()

    /**
     * forceDefaultTriplet may be null; it is passed unchanged to the executor, along with the
     * other arguments.
     */
    fun installPackageClassic(pkgs: List<DisplayableDependencyPackage>, forceDefaultTriplet: String?) =
        executionManager.installPackageClassic(pkgs, forceDefaultTriplet)


    fun removePackageClassic(pkgs: List<DisplayableDependencyPackage>, recursive: Boolean) =
        executionManager.removePackageClassic(pkgs, recursive)

    fun upgradePackageClassic(pkgs: List<DisplayableDependencyPackage>) =
        executionManager.upgradePackageClassic(pkgs)

    internal fun updateManager() =
        executionManager.updateManager()

    internal fun upgradeManager() =
        executionManager.upgradeManager()

    internal fun checkForUpdate() =
        executionManager.checkForUpdate()

    internal fun updateGitRepository() =
        executionManager.updateGitRepository()

    fun gitAndVcpkgUpdate() =
        executionManager.gitAndVcpkgUpdate()

    fun gitAndVcpkgUpgrade() =
        executionManager.gitAndVcpkgUpgrade()

    fun loadDependencies(pkg: DisplayableDependencyPackage) =
        executionManager.loadDependencies(pkg)

    /**
     * If the right side is not a VcpkgPackageManagerPackageDataInfo, the safe cast yields null and
     * the action is ignored.
     */
    override fun actionOnSelected(actionType: PackageTreeSelectable.Action) {
        (secondComponent as? VcpkgPackageManagerPackageDataInfo)?.onAction(actionType) ?: return
    }


    /**
     * Unlike installPackageClassic, forceDefaultTriplet defaults to null here.
     */
    fun installPackages(pkgs: List<DisplayableDependencyPackage>, forceDefaultTriplet: String? = null) =
        executionManager.installPackages(pkgs, forceDefaultTriplet)

    /**
     * Delegates to the tree table's expandManifestMode.
     */
    fun expandManifestModeTable() {
        packagesTreeTable.expandManifestMode()
    }


}
