/*
 * Bundles a task operation's string id, its descriptor and the start event that announced it into
 * one internal record.
 */
package com.jetbrains.cidr.cpp.compdb.project

import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemStartEvent
import com.intellij.openapi.externalSystem.model.task.event.TaskOperationDescriptor
import org.jetbrains.annotations.NonNls

internal data class EventData(
  @NonNls val id: String,
  val descriptor: TaskOperationDescriptor,
  val startEvent: ExternalSystemStartEvent<out TaskOperationDescriptor>
)
