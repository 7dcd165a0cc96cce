// Stand-in for the IDE platform's OperationDescriptor: what an operation is.
package com.intellij.openapi.externalSystem.model.task.event;

import java.io.Serializable;

public interface OperationDescriptor extends Serializable {
}
