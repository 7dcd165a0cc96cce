/*
 * Plugs compile-commands-database projects into the IDE's external-system framework. CompDBManager
 * answers the framework's queries for settings providers, resolver class, file choosers, icons and
 * auto-import paths, and when a project opens it runs CompDBStartupActivity. Execution settings
 * come from executionSettingsFor: in unit test mode it first looks up TEST_EXECUTION_SETTINGS_MAP
 * by project path, and otherwise it builds the settings from the project's local toolchain name.
 * All auto-import queries go to one caching wrapper around CompDBAutoImportAware.
 */
package com.jetbrains.cidr.cpp.compdb

import com.intellij.execution.configurations.SimpleJavaParameters
import com.intellij.icons.AllIcons
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.externalSystem.ExternalSystemAutoImportAware
import com.intellij.openapi.externalSystem.ExternalSystemConfigurableAware
import com.intellij.openapi.externalSystem.ExternalSystemManager
import com.intellij.openapi.externalSystem.ExternalSystemUiAware
import com.intellij.openapi.externalSystem.service.project.autoimport.CachingExternalSystemAutoImportAware
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.Pair
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.Function
import com.jetbrains.cidr.cpp.compdb.project.CompDBAutoImportAware
import com.jetbrains.cidr.cpp.compdb.project.CompDBProjectResolver
import com.jetbrains.cidr.cpp.compdb.project.CompDBStartupActivity
import com.jetbrains.cidr.cpp.compdb.settings.CompDBExecutionSettings
import com.jetbrains.cidr.cpp.compdb.settings.CompDBLocalSettings
import com.jetbrains.cidr.cpp.compdb.settings.CompDBProjectSettings
import com.jetbrains.cidr.cpp.compdb.settings.CompDBSettings
import com.jetbrains.cidr.cpp.compdb.settings.CompDBSettingsListener
import com.jetbrains.cidr.cpp.compdb.settings.control.CompDBConfigurable
import icons.ExternalSystemIcons
import java.io.File
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import javax.swing.Icon
import org.jetbrains.annotations.VisibleForTesting

/**
 * Shared by both the project and the config chooser; the flags allow picking a single file (no
 * folders, jars or multiple selection), and the override further narrows selectable files to those
 * CompDBUtil.isCompDBFile accepts.
 */
private val FILE_CHOOSER_DESCRIPTOR: FileChooserDescriptor =
  object : FileChooserDescriptor(true, false, false, false, false, false) {
    @Deprecated("Deprecated in Java")
    override fun isFileSelectable(file: VirtualFile?) =
      super.isFileSelectable(file) && CompDBUtil.isCompDBFile(file)
  }

/**
 * The unit-test-mode check comes before any access to TEST_EXECUTION_SETTINGS_MAP, so outside
 * tests the lazy map and its assertion are never touched.
 */
private fun executionSettingsFor(project: Project, projectPath: String): CompDBExecutionSettings {
  if (ApplicationManager.getApplication().isUnitTestMode) {
    // A path with no override entry falls through to the normal local-settings path below.
    val testExecutionSettings = TEST_EXECUTION_SETTINGS_MAP[projectPath]
    if (testExecutionSettings != null) {
      return testExecutionSettings
    }
  }

  val localSettings = CompDBLocalSettings.getInstance(project)
  // Only the toolchain name is carried over from local settings, and a new settings object is
  // built on each call.
  return CompDBExecutionSettings(localSettings.toolchainName)
}

// Execution settings overrides keyed by project path; only available in unit test mode.
@get:VisibleForTesting
val TEST_EXECUTION_SETTINGS_MAP: ConcurrentMap<String, CompDBExecutionSettings> by lazy {
  // Only checked when JVM assertions are enabled; otherwise the map is created in any mode.
  assert(ApplicationManager.getApplication().isUnitTestMode)
  ConcurrentHashMap()
}

class CompDBManager : ExternalSystemManager<
  CompDBProjectSettings,
  CompDBSettingsListener,
  CompDBSettings,
  CompDBLocalSettings,
  CompDBExecutionSettings>,
                      ExternalSystemConfigurableAware,
                      ExternalSystemUiAware,
                      ExternalSystemAutoImportAware, ProjectActivity {
  /**
   * One caching instance is shared by all three getAffected* methods, so they read and fill the
   * same cache.
   */
  private val myCachingAutoImport = CachingExternalSystemAutoImportAware(CompDBAutoImportAware())

  /**
   * Adds nothing to the remote process parameters.
   */
  override fun enhanceRemoteProcessing(parameters: SimpleJavaParameters) {}
  override fun getSystemId() = ID
  /**
   * The !! throws if the framework passes a null project.
   */
  override fun getSettingsProvider() = Function { project: Project? ->
    CompDBSettings.getInstance(project!!)
  }

  override fun getLocalSettingsProvider() = Function { project: Project? -> CompDBLocalSettings.getInstance(project!!) }
  override fun getExecutionSettingsProvider() =
    Function<Pair<Project, String>, CompDBExecutionSettings> { projectAndPath -> executionSettingsFor(projectAndPath.first, projectAndPath.second) }

  override fun getProjectResolverClass() = CompDBProjectResolver::class.java
  override fun getExternalProjectDescriptor() = FILE_CHOOSER_DESCRIPTOR
  override fun getConfigurable(project: Project) = CompDBConfigurable(project)
  override fun getProjectRepresentationName(targetProjectPath: String, rootProjectPath: String?): String =
    ExternalSystemApiUtil.getProjectRepresentationName(targetProjectPath, rootProjectPath)

  override fun getExternalProjectConfigDescriptor() = FILE_CHOOSER_DESCRIPTOR
  override fun getProjectIcon(): Icon = AllIcons.Nodes.IdeaProject
  override fun getTaskIcon(): Icon = ExternalSystemIcons.Task

  /**
   * Maps a changed file or directory to the linked project path it affects, using the cached
   * CompDBAutoImportAware answer.
   */
  override fun getAffectedExternalProjectPath(changedFileOrDirPath: String, project: Project) =
    myCachingAutoImport.getAffectedExternalProjectPath(changedFileOrDirPath, project)

  override fun getAffectedExternalProjectFilePaths(projectPath: String?, project: Project): List<Path> =
    myCachingAutoImport.getAffectedExternalProjectFilePaths(projectPath, project)

  override fun getAffectedExternalProjectFiles(projectPath: String?, project: Project): List<File> =
    myCachingAutoImport.getAffectedExternalProjectFiles(projectPath, project)

  /**
   * Runs as a startup activity on project open and hands all the work to CompDBStartupActivity.
   */
  @Suppress("UnstableApiUsage")
  override suspend fun execute(project: Project) {
    CompDBStartupActivity.runActivity(project)
  }
}
