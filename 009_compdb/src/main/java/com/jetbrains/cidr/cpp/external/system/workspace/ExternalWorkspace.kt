package com.jetbrains.cidr.cpp.external.system.workspace

import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.Key
import com.intellij.openapi.externalSystem.model.project.ProjectData
import com.intellij.openapi.externalSystem.service.project.ExternalProjectRefreshCallback
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil

/**
 * Keeps the model of an external system's last successful import in a project; a failed import keeps the old one.
 */
abstract class ExternalWorkspace {
  @Volatile
  var projectData: DataNode<ProjectData>? = null
    private set

  val refreshCallback = ExternalProjectRefreshCallback { projectData = it }

  /**
   * The imported data of the key's kind, or null.
   */
  fun <T> data(key: Key<T>): T? = projectData?.let { ExternalSystemApiUtil.find(it, key)?.data }

  fun reset() {
    projectData = null
  }
}
