// Stand-in for the IDE platform's ExternalSystemProgressEvent: a step of an operation.
package com.intellij.openapi.externalSystem.model.task.event;

public interface ExternalSystemProgressEvent<T extends OperationDescriptor> {
}
