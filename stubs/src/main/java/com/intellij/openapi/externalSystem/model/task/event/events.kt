// Stand-in for the IDE platform's implementations of the task events, descriptors and results.
package com.intellij.openapi.externalSystem.model.task.event

class TaskOperationDescriptorImpl(private val displayName: String, private val eventTime: Long) : TaskOperationDescriptor {
  override fun getDisplayName() = displayName
  override fun getEventTime() = eventTime
}

class ExternalSystemStartEventImpl<T : OperationDescriptor>(private val eventId: String, private val descriptor: T) : ExternalSystemStartEvent<T> {
  override fun getEventId() = eventId
  override fun getDescriptor() = descriptor
}

class ExternalSystemFinishEventImpl<T : OperationDescriptor>(private val eventId: String, private val descriptor: T,
                                                             private val operationResult: OperationResult) : ExternalSystemFinishEvent<T> {
  override fun getEventId() = eventId
  override fun getDescriptor() = descriptor
  override fun getOperationResult() = operationResult
}

class SuccessResultImpl : OperationResult

class FailureResultImpl(private val failures: List<Failure>) : FailureResult {
  override fun getFailures() = failures
}

class FailureImpl(private val message: String?) : Failure {
  override fun getMessage() = message
}
