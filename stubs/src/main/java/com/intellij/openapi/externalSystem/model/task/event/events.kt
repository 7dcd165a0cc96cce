// Stand-in for the IDE platform's implementations of the task events, descriptors and results.
package com.intellij.openapi.externalSystem.model.task.event

/**
 * This stub drops both arguments; the platform's class keeps them and returns them from its
 * getters.
 */
class TaskOperationDescriptorImpl(displayName: String, eventTime: Long) : TaskOperationDescriptor

class ExternalSystemStartEventImpl<T : OperationDescriptor>(eventId: String, descriptor: T) : ExternalSystemStartEvent<T>

class ExternalSystemFinishEventImpl<T : OperationDescriptor>(eventId: String, descriptor: T, private val operationResult: OperationResult) :
  ExternalSystemFinishEvent<T> {
  override fun getOperationResult() = operationResult
}

class SuccessResultImpl : OperationResult

class FailureResultImpl(private val failures: List<Failure>) : FailureResult {
  override fun getFailures() = failures
}

class FailureImpl(private val message: String?) : Failure {
  override fun getMessage() = message
}
