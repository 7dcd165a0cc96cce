// Stand-in for the IDE platform's ExternalSystemException: an external system's task failed.
package com.intellij.openapi.externalSystem.model;

public class ExternalSystemException extends RuntimeException {
  public ExternalSystemException(String message) {
    super(message);
  }
}
