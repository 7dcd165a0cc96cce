/*
 * Tells the external-system auto-import which compile_commands.json files belong to a linked
 * compilation-database project. The first method maps a changed file to the linked project root
 * that contains it. The second lists the single file under a given root, and the third converts
 * that list to File objects.
 */
package com.jetbrains.cidr.cpp.compdb.project

import com.intellij.openapi.externalSystem.ExternalSystemAutoImportAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.cidr.cpp.compdb.CompDBUtil
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

class CompDBAutoImportAware : ExternalSystemAutoImportAware {
  override fun getAffectedExternalProjectPath(changedFileOrDirPath: String, project: Project): String? {
    val file = File(changedFileOrDirPath)
    // Only a non-directory entry named exactly compile_commands.json counts; any other changed
    // path returns null.
    if (file.name == "compile_commands.json" && !file.isDirectory) {
      val externalProjectsPaths = CompDBUtil.linkedProjectSettings(project).mapNotNull { it.externalProjectPath }
      if (externalProjectsPaths.isEmpty()) return null

      // The first linked root that contains the file wins, with strict=false; e.g. roots /a and /p
      // with file /p/sub/compile_commands.json give /p.
      return externalProjectsPaths.firstOrNull { FileUtil.isAncestor(File(it), file, false) }
    }

    return null
  }


  // CompDB can be stored in only one place: {projectPath}/compile_commands.json
  override fun getAffectedExternalProjectFilePaths(projectPath: String?, project: Project): List<Path> {
    if (projectPath == null) return ContainerUtil.emptyList()

    val file = Path.of(projectPath).resolve("compile_commands.json")
    // A missing file, or a directory with that name, yields an empty list rather than an error.
    return if (Files.exists(file) && !Files.isDirectory(file)) listOf(file) else ContainerUtil.emptyList()
  }

  override fun getAffectedExternalProjectFiles(projectPath: String?, project: Project): List<File> =
    getAffectedExternalProjectFilePaths(projectPath, project).map { it.toFile() }
}
