/*
 * Holds project-level QML settings per Qt profile name, plus in-memory caches of import components
 * and types keyed by import name. The per-profile flags live in StoredState, which the platform
 * persists through getState and loadState. A change of the Qt profile or the last QML path, or a
 * real change of a profile's extra QML paths, clears both caches, publishes onResetImports and
 * later reinitializes and reparses the open text editors. Setters first make sure the profile has
 * a stored entry, because reads for an unknown profile return a throwaway default and writes to it
 * would be lost.
 */
package com.intellij.lang.qml.settings

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.qml.formatter.QmlFormatModificationTracker
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.FileUtil
import com.intellij.psi.codeStyle.CodeStyleSettingsManager
import com.intellij.qt.common.settings.QtSettings
import com.intellij.qt.common.settings.QtSettingsListener
import com.intellij.util.FileContentUtilCore

@Service(Service.Level.PROJECT)
@State(name = "QmlSettings", storages = [Storage("qmlSettings.xml")])
class QmlSettings (private val myProject: Project) : PersistentStateComponent<QmlSettings.StoredState> {
  init {
    val connection = myProject.messageBus.connect()
    // Any change of the last QML path or the current profile can change what imports resolve to,
    // so both cases drop all cached components and types.
    connection.subscribe(QtSettingsListener.TOPIC, object : QtSettingsListener {
      override fun onLastQmlPathChanged(newPath: String) {
        resetCaches()
      }

      override fun onCurrentProfileChanged(newProfile: String) {
        resetCaches()
      }
    })
  }

  private fun resetCaches() {
    // Clears under the lock on this, the same monitor the @Synchronized getters and putters use,
    // so no reader sees a half-cleared pair of caches; the publish below runs outside the lock.
    synchronized(this) {
      myAllComponents.clear()
      myAllTypesCache.clear()
    }
    myProject.messageBus.syncPublisher(QmlSettingsListener.TOPIC).onResetImports()

    // Editor work is deferred to the UI thread; reparsing makes open files resolve their imports
    // again against the cleared caches.
    ApplicationManager.getApplication().invokeLater {
      for (fileEditor: FileEditor in FileEditorManager.getInstance(myProject).allEditors) {
        if (fileEditor is TextEditor) {
          val editor = fileEditor.editor
          if (editor is EditorImpl) {
            editor.reinitSettings()
            FileContentUtilCore.reparseFiles(fileEditor.file);
          }
        }
      }
    }
  }

  class StoredState {
    constructor() {}

    /**
     * Assigns the same map reference, so the copy and the source share profile entries.
     */
    constructor(other: StoredState) {
      this.mySettingsPerProfile = other.mySettingsPerProfile
    }

    /**
     * A new profile starts with no extra paths and every flag false.
     */
    class PerProfileState {
      @NlsSafe
      var myExtraQmlPaths: List<String> = ArrayList()
      var myLSPEnabled: Boolean = false
      var myLSPCompletionEnabled: Boolean = false
      var myQmlFormatEnabled: Boolean = false
      var myAddAutomocJsonFlag: Boolean = false
    }

    @NlsSafe
    var mySettingsPerProfile : MutableMap<String, PerProfileState>  = HashMap<String, PerProfileState>()

  }

  override fun getState(): StoredState {
    // The returned wrapper shares myState's map.
    return StoredState(myState)
  }

  @Synchronized
  fun getComponents(importName: String): Map<String, QmlImportDeclarationImpl.QmlComponentTemplate>? {
    return myAllComponents.get(importName)
  }

  @Synchronized
  fun getTypesCache(importName: String): Map<String, Ref<JSType>>? {
    return myAllTypesCache.get(importName)
  }

  @Synchronized
  fun putComponents(importName: String, components: Map<String, QmlImportDeclarationImpl.QmlComponentTemplate>) {
    myAllComponents.put(importName, components)
  }

  @Synchronized
  fun putTypesCache(importName: String, typesCache: Map<String, Ref<JSType>>) {
    myAllTypesCache.put(importName, typesCache)
  }

  fun findQmlLanguageServerPath(): String {
    // Resolves against the project's resulting Qt bin directory, not a per-profile one; an empty
    // result means no binary was found.
    return findQmlLanguageServerPath(QtSettings.getInstance(myProject).getResultingQtBinDir())
  }


  fun findQmlFormatPath(): String {
    return findQmlFormatPath(QtSettings.getInstance(myProject).getResultingQtBinDir())
  }

  fun isQmlFormatEnabledAndExists(profileName: String): Boolean {
    // True only when the profile enables qmlformat and the binary is found on disk.
    return getPerProfileState(profileName).myQmlFormatEnabled && findQmlFormatPath().isNotEmpty();
  }

  fun isQmlLSEnabledAndExists(profileName: String): Boolean {
    return getPerProfileState(profileName).myLSPEnabled && findQmlLanguageServerPath().isNotEmpty();
  }

  override fun loadState(state: StoredState) {
    // Replaces the map reference with the loaded one instead of merging entries.
    myState.mySettingsPerProfile = state.mySettingsPerProfile
  }

  // Unknown profiles get a fresh default state that is not stored
  private fun getPerProfileState(profileName: String): StoredState.PerProfileState {
    return myState.mySettingsPerProfile.get(profileName) ?: StoredState.PerProfileState()
  }

  @Synchronized
  @NlsSafe
  fun getExtraQmlPaths(profileName: String): List<String> {
    return getPerProfileState(profileName).myExtraQmlPaths
  }

  @Synchronized
  fun setExtraQmlPaths(profileName: String, @NlsSafe paths: List<String>) {
    checkForProfileAndAddWhenNeeded(profileName)
    val profileState = getPerProfileState(profileName)
    // Compares lists by content, so setting ["a"] again when ["a"] is stored neither assigns nor
    // clears caches.
    if (profileState.myExtraQmlPaths != paths) {
      profileState.myExtraQmlPaths = paths
      resetCaches()
    }
  }

  @Synchronized
  fun getAutomocJson(profileName: String): Boolean {
    return getPerProfileState(profileName).myAddAutomocJsonFlag
  }

  @Synchronized
  fun setAutomocJson(profileName: String, enableAutomocJson: Boolean) {
    checkForProfileAndAddWhenNeeded(profileName)
    // Unlike the extra paths, this flag triggers no cache reset or notification.
    getPerProfileState(profileName).myAddAutomocJsonFlag = enableAutomocJson
  }

  @Synchronized
  fun getLSPEnabled(profileName: String): Boolean {
    return getPerProfileState(profileName).myLSPEnabled
  }

  @Synchronized
  fun getLSPCompletionEnabled(profileName: String): Boolean {
    return getPerProfileState(profileName).myLSPCompletionEnabled
  }

  @Synchronized
  fun getQmlFormatEnabled(profileName: String): Boolean {
    return getPerProfileState(profileName).myQmlFormatEnabled
  }

  @Synchronized
  private fun checkForProfileAndAddWhenNeeded(profileName: String) {
    if (!myState.mySettingsPerProfile.containsKey(profileName)) {
      // Also lets QtSettings register the profile before a local entry is created for it.
      QtSettings.getInstance(myProject).checkForDefaultProfileAndAddWhenNeeded(profileName)
      myState.mySettingsPerProfile.put(profileName, StoredState.PerProfileState())
    }
  }

  @Synchronized
  fun setLSPEnabled(profileName: String, enabled: Boolean) {
    checkForProfileAndAddWhenNeeded(profileName)
    if (!myState.mySettingsPerProfile.containsKey(profileName)) {
      return
    }

    val profileState = getPerProfileState(profileName)
    val changed = profileState.myLSPEnabled != enabled
    profileState.myLSPEnabled = enabled

    // Listeners hear only of real changes, and only for the profile that QtSettings reports as
    // current.
    if (changed && QtSettings.getInstance(myProject).currentProfile == profileName) {
      myProject.messageBus.syncPublisher(QmlSettingsListener.TOPIC).onLSPEnabledChanged(enabled)
    }
  }

  @Synchronized
  fun setLSPCompletionEnabled(profileName: String, enabled: Boolean) {
    checkForProfileAndAddWhenNeeded(profileName)
    getPerProfileState(profileName).myLSPCompletionEnabled = enabled
  }

  private fun forceUiUpdate() {
    // Bumping the formatter tracker and firing a code style change makes dependents recompute;
    // this runs on every call, even when the flag did not change.
    QmlFormatModificationTracker.getInstance().incModificationCount()

    val codeStyleSettingsManager = CodeStyleSettingsManager.getInstance(myProject)
    codeStyleSettingsManager.fireCodeStyleSettingsChanged()
  }

  @Synchronized
  fun setQmlFormatEnabled(profileName: String, enabled: Boolean) {
    checkForProfileAndAddWhenNeeded(profileName)
    getPerProfileState(profileName).myQmlFormatEnabled = enabled
    forceUiUpdate()
  }

  companion object {
    fun findQmlLanguageServerPath(binDir: String): String {
      if (binDir.isEmpty()) {
        return ""
      }

      // For binDir "/opt/qt/bin" off Windows this gives "/opt/qt/bin/qmlls"; on Windows
      // "C:/Qt/bin" first gives "C:/Qt/bin/qmlls.exe".
      var lsPath = binDir + "/qmlls" + (if (SystemInfo.isWindows) ".exe" else "")
      // On Windows, also try the binary without the .exe extension
      if (!FileUtil.exists(lsPath) && SystemInfo.isWindows) {
        lsPath = "$binDir/qmlls"
      }

      // The empty string stands for not found, matching the empty-binDir case.
      return if (FileUtil.exists(lsPath)) lsPath else ""
    }

    fun findQmlFormatPath(binDir: String): String {
      if (binDir.isEmpty()) {
        return ""
      }

      // Same lookup as the language server: the .exe name on Windows first, then the bare name,
      // else "".
      var qmlFormatPath = binDir + "/qmlformat" + (if (SystemInfo.isWindows) ".exe" else "")
      // On Windows, also try the binary without the .exe extension
      if (!FileUtil.exists(qmlFormatPath) && SystemInfo.isWindows) {
        qmlFormatPath = "$binDir/qmlformat"
      }

      return if (FileUtil.exists(qmlFormatPath)) qmlFormatPath else ""
    }

    @JvmStatic
    fun getInstance(project: Project): QmlSettings = project.service()
  }

  /**
   * Both caches map an import name to its resolved entries and are guarded by the lock on this.
   */
  private val myAllComponents = HashMap<String, Map<String, QmlImportDeclarationImpl.QmlComponentTemplate>>()
  private val myAllTypesCache = HashMap<String, Map<String, Ref<JSType>>>()
  /**
   * Live settings; loadState swaps its map and setters mutate entries in it directly.
   */
  private val myState = StoredState()

}
