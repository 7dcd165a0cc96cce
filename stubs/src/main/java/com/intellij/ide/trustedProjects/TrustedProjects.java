// Stand-in for the IDE platform's TrustedProjects: the project folders the user has trusted.
package com.intellij.ide.trustedProjects;

import com.intellij.openapi.project.Project;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TrustedProjects {
  private static final Set<String> trusted = ConcurrentHashMap.newKeySet();

  public static boolean isProjectTrusted(Project project) {
    return trusted.contains(project.getBasePath());
  }

  public static void setProjectTrusted(Project project, boolean isTrusted) {
    if (isTrusted) trusted.add(project.getBasePath()); else trusted.remove(project.getBasePath());
  }
}
