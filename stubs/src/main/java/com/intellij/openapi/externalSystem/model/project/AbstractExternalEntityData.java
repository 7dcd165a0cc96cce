// Stand-in for the IDE platform's AbstractExternalEntityData: data of a node, owned by an external system.
package com.intellij.openapi.externalSystem.model.project;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;

import java.io.Serializable;

public abstract class AbstractExternalEntityData implements Serializable {
  protected AbstractExternalEntityData(ProjectSystemId owner) {
  }
}
