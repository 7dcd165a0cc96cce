/*
 * Lets the IDE open a compilation database, or a location that contains one, as a project. Both
 * canOpenProject and openProjectAsync find the database through the shared helper. Opening first
 * tries to reuse a project already open in that directory. Only if there is none does it create a
 * new project, handing the helper an OpenProjectSpec, and then it logs the creation and links the
 * database's directory.
 */
package com.jetbrains.cidr.cpp.compdb.wizard

import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.projectImport.ProjectOpenProcessor
import com.jetbrains.cidr.CidrProjectOpenProcessor
import com.jetbrains.cidr.cpp.compdb.CompDBBundle
import com.jetbrains.cidr.cpp.compdb.CompDBLog
import com.jetbrains.cidr.cpp.compdb.CompDBUtil
import com.jetbrains.cidr.cpp.compdb.ID
import com.jetbrains.cidr.cpp.external.system.fus.CidrExternalUsageUtil
import javax.swing.Icon

class CompDBProjectOpenProcessor : CidrProjectOpenProcessor(CompDBProjectOpenUtils.helper) {
  override fun getName(): String = CompDBBundle.message("external.system.name")

  override fun canOpenProject(file: VirtualFile): Boolean {
    // Returns false when no supported database is found for the file, before the base checks run
    // on the database itself.
    val databaseFile = CompDBProjectOpenUtils.helper.findSupportedSubFile(file) ?: return false
    return super.canOpenProject(databaseFile)
  }

  override suspend fun openProjectAsync(virtualFile: VirtualFile, projectOpenOptions: ProjectOpenProcessor.ProjectOpenOptions): Project? {
    val database = CompDBProjectOpenUtils.helper.findSupportedSubFile(virtualFile) ?: return null
    CompDBLog.LOG.assertTrue(!database.isDirectory)
    CompDBProjectOpenUtils.helper.openExistingProjectInDirectory(database, projectOpenOptions.projectToClose, projectOpenOptions.forceOpenInNewFrame)
      ?.let { return it }

    val databaseFile = VfsUtilCore.virtualToIoFile(database)
    val dataForNewProject = OpenProjectSpec(databaseFile)

    // A null result skips logging and linking and is returned unchanged.
    val project = CompDBProjectOpenUtils.helper.openProject(database, projectOpenOptions.projectToClose, projectOpenOptions.forceOpenInNewFrame, dataForNewProject)

    project?.let {
      CidrExternalUsageUtil.logProjectCreated(ID, project)

      CompDBUtil.linkCompDBProject(it, database.parent)
    }

    return project
  }

  override fun getIcon(): Icon? {
    return AllIcons.Nodes.Project
  }
}

/**
 * Key given to the helper in CompDBProjectOpenUtils, typed for the OpenProjectSpec built in
 * openProjectAsync.
 */
val DATA_KEY: Key<OpenProjectSpec> = Key.create("COMP_DB_TO_OPEN_KEY")
