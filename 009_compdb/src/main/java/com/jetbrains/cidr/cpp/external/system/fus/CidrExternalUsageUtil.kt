/*
 * Writes one info line to the IDE log when an external-system project is created, naming the
 * project and its build system.
 */
package com.jetbrains.cidr.cpp.external.system.fus

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.project.Project

/**
 * Records usage events of external-system projects in the log.
 */
object CidrExternalUsageUtil {
  private val LOG = Logger.getInstance(CidrExternalUsageUtil::class.java)

  @JvmStatic
  fun logProjectCreated(systemId: ProjectSystemId, project: Project) {
    LOG.info("Project created: ${project.name} (${systemId.readableName})")
  }
}
