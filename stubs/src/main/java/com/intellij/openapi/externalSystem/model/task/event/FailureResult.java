// Stand-in for the IDE platform's FailureResult: an operation failed.
package com.intellij.openapi.externalSystem.model.task.event;

import java.util.List;

public interface FailureResult extends OperationResult {
  List<Failure> getFailures();
}
