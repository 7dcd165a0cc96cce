/*
 * Supplies the project-status popup with two fix actions for compilation-database projects: one
 * loads a database file that was found, and the other lets the user pick one under a root
 * directory. Both actions link the project through CompDBUtil.linkCompDBProject and pass the
 * directory that holds the database. Files are recognised by CompDBUtil.isCompDBFile.
 */
package com.jetbrains.cidr.cpp.compdb.ui.projectStatus

import com.intellij.clion.projectStatus.popup.asProjectFixAction
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.cpp.compdb.CompDBBundle
import com.jetbrains.cidr.cpp.compdb.CompDBUtil
import com.jetbrains.cidr.cpp.external.system.project.ui.ExternalProjectStatusAndFixesProviderBase
import com.jetbrains.cidr.cpp.external.system.project.ui.SelectAndLoadProjectActionBase

class CompDBProjectStatusAndFixesProvider : ExternalProjectStatusAndFixesProviderBase() {
  override fun isBuildFile(file: VirtualFile) = CompDBUtil.isCompDBFile(file)
  override fun createLoadAction(project: Project, buildFile: VirtualFile): AnAction {
    return LoadCompDBAction(project, buildFile).asProjectFixAction("comp.db.load.project")
  }

  override fun createSelectAndLoadAction(project: Project, rootDirectory: VirtualFile): AnAction {
    return SelectAndLoadCompDBAction(rootDirectory).asProjectFixAction("comp.db.select.and.load.project")
  }

  private class LoadCompDBAction(private val project: Project, private val compdbFile: VirtualFile)
    : AnAction(CompDBBundle.message("action.CompDB.LoadMakefileProject.text")) {
    /**
     * Links the database's parent directory, not the file itself, which matches what the
     * select-and-load action passes.
     */
    override fun actionPerformed(e: AnActionEvent) = CompDBUtil.linkCompDBProject(project, compdbFile.parent)
  }

  private class SelectAndLoadCompDBAction(rootDirectory: VirtualFile) :
    SelectAndLoadProjectActionBase(rootDirectory, CompDBBundle.message("project.status.action.select")) {
    /**
     * Uses the same file test as the provider, so the picker accepts exactly the files the
     * provider treats as build files.
     */
    override fun isBuildFile(file: VirtualFile) = CompDBUtil.isCompDBFile(file)
    override fun linkProject(project: Project, rootDirectory: VirtualFile) = CompDBUtil.linkCompDBProject(project, rootDirectory)
  }
}
