// Stand-in for the IDE platform's ProjectTask: something to do with a project, such as a build.
package com.intellij.task;

public interface ProjectTask {
}
