// Stand-in for the IDE platform's ExternalSystemStartEvent: an operation began.
package com.intellij.openapi.externalSystem.model.task.event;

public interface ExternalSystemStartEvent<T extends OperationDescriptor> extends ExternalSystemProgressEvent<T> {
}
