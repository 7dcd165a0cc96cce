// Stand-in for the IDE platform's ProjectSystemId: names an external system.
package com.intellij.openapi.externalSystem.model;

import java.io.Serializable;

/**
 * Unlike the platform class, has no getId; toString gives the id.
 */
public final class ProjectSystemId implements Serializable {
  private final String id;
  private final String readableName;

  public ProjectSystemId(String id, String readableName) {
    this.id = id;
    this.readableName = readableName;
  }

  public String getReadableName() {
    return readableName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ProjectSystemId other && other.id.equals(id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
