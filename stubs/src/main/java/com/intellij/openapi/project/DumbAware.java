// Stand-in for the IDE platform's DumbAware marker.
package com.intellij.openapi.project;

public interface DumbAware {
}
