// Stand-in for the IDE platform's ModuleBuildTask: build a module.
package com.intellij.task;

public interface ModuleBuildTask extends ProjectTask {
}
