/*
 * Writes debug log lines for the lifecycle of external-system tasks of the compilation-database
 * system and ignores tasks of every other system. Start, success, failure and cancel callbacks log
 * directly. Failures reported through execution progress events are taken from the finish event's
 * result.
 */
package com.jetbrains.cidr.cpp.compdb.project

import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationEvent
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemFinishEvent
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemTaskExecutionEvent
import com.intellij.openapi.externalSystem.model.task.event.Failure
import com.intellij.openapi.externalSystem.model.task.event.FailureResult
import com.intellij.openapi.externalSystem.model.task.event.OperationResult
import com.jetbrains.cidr.cpp.compdb.CompDBLog
import com.jetbrains.cidr.cpp.compdb.ID

class CompDBLoggingListener : ExternalSystemTaskNotificationListener {
  override fun onStart(projectPath: String, id: ExternalSystemTaskId) {
    if (id.applicableTaskId()) {
      CompDBLog.LOG.debug("Task $id started in working directory: $projectPath")
    }
  }

  override fun onStatusChange(event: ExternalSystemTaskNotificationEvent) {
    // Returns early unless debug logging is on, which skips the type checks and message joining
    // below; only execution events carry a progress event.
    if (!CompDBLog.LOG.isDebugEnabled || !event.id.applicableTaskId() || event !is ExternalSystemTaskExecutionEvent) return

    val progressEvent = event.progressEvent
    if (progressEvent !is ExternalSystemFinishEvent<*>) return

    val operationResult: OperationResult = progressEvent.operationResult
    // Only finish events whose result is a FailureResult get logged; successful finish events and
    // all other progress events fall through.
    if (operationResult !is FailureResult) return

    val failures: List<Failure> = operationResult.failures
    // Messages are joined with the default comma-and-space separator, and a null message becomes
    // an empty entry; e.g. "a" and null give "a, ".
    val failureMessage = failures.joinToString { it.message ?: "" }

    CompDBLog.LOG.debug("Task ${event.id} failed with message: $failureMessage")
  }

  override fun onSuccess(projectPath: String, id: ExternalSystemTaskId) {
    if (id.applicableTaskId()) {
      CompDBLog.LOG.debug("Task $id finished successfully")
    }
  }

  override fun onFailure(projectPath: String, id: ExternalSystemTaskId, exception: Exception) {
    if (id.applicableTaskId()) {
      CompDBLog.LOG.debug("Task $id finished with failure: $exception")
    }
  }

  override fun onCancel(projectPath: String, id: ExternalSystemTaskId) {
    if (id.applicableTaskId()) {
      CompDBLog.LOG.debug("Task $id canceled")
    }
  }
}

/**
 * A task applies when its projectSystemId equals the compilation-database ID; each callback above
 * checks this before logging.
 */
private fun ExternalSystemTaskId.applicableTaskId(): Boolean = ID == projectSystemId
