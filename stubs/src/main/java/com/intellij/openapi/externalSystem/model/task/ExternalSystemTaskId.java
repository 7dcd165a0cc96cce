// Stand-in for the IDE platform's ExternalSystemTaskId: one run of an external system's task in a project.
package com.intellij.openapi.externalSystem.model.task;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.project.Project;

import java.util.concurrent.atomic.AtomicLong;

public final class ExternalSystemTaskId {
  private static final AtomicLong COUNTER = new AtomicLong();
  private final ProjectSystemId projectSystemId;
  private final ExternalSystemTaskType type;
  /**
   * Holds the project itself, whereas the platform's id keeps only a project identifier and looks
   * the project up among the open ones.
   */
  private final Project project;
  private final long id = COUNTER.incrementAndGet();

  private ExternalSystemTaskId(ProjectSystemId projectSystemId, ExternalSystemTaskType type, Project project) {
    this.projectSystemId = projectSystemId;
    this.type = type;
    this.project = project;
  }

  public static ExternalSystemTaskId create(ProjectSystemId projectSystemId, ExternalSystemTaskType type, Project project) {
    return new ExternalSystemTaskId(projectSystemId, type, project);
  }

  public ProjectSystemId getProjectSystemId() {
    return projectSystemId;
  }

  public ExternalSystemTaskType getType() {
    return type;
  }

  /** The task's project while it is open, else null. */
  public Project findProject() {
    return project.isDisposed() ? null : project;
  }

  @Override
  public String toString() {
    return id + ":" + projectSystemId + ":" + type;
  }
}
