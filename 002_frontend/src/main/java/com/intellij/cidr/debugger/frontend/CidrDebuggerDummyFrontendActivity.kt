/*
 * Project startup activity whose only work is writing one info line to the log.
 */
package com.intellij.cidr.debugger.frontend

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

class CidrDebuggerDummyFrontendActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    // Each run looks the logger up by this class, so the message appears under that category.
    Logger.getInstance(CidrDebuggerDummyFrontendActivity::class.java).info("Activity started")
  }
}
