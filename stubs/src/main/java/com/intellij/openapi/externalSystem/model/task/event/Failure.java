// Stand-in for the IDE platform's Failure: one cause of a failed operation.
package com.intellij.openapi.externalSystem.model.task.event;

import java.io.Serializable;

public interface Failure extends Serializable {
  String getMessage();
}
