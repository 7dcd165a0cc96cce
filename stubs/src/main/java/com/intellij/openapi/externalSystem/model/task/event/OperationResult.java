// Stand-in for the IDE platform's OperationResult: how an operation ended.
package com.intellij.openapi.externalSystem.model.task.event;

import java.io.Serializable;

public interface OperationResult extends Serializable {
}
