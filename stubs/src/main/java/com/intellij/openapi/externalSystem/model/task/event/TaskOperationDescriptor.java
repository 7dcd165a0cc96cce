// Stand-in for the IDE platform's TaskOperationDescriptor: a task's operation.
package com.intellij.openapi.externalSystem.model.task.event;

public interface TaskOperationDescriptor extends OperationDescriptor {
}
