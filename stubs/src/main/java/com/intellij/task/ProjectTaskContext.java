// Stand-in for the IDE platform's ProjectTaskContext: the context a task runs in.
package com.intellij.task;

public class ProjectTaskContext {
}
