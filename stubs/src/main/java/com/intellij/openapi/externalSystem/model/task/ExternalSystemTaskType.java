// Stand-in for the IDE platform's ExternalSystemTaskType.
package com.intellij.openapi.externalSystem.model.task;

public enum ExternalSystemTaskType {
  RESOLVE_PROJECT
}
