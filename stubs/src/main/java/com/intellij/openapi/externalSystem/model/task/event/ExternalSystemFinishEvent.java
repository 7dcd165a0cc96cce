// Stand-in for the IDE platform's ExternalSystemFinishEvent: an operation ended with a result.
package com.intellij.openapi.externalSystem.model.task.event;

public interface ExternalSystemFinishEvent<T extends OperationDescriptor> extends ExternalSystemProgressEvent<T> {
  OperationResult getOperationResult();
}
