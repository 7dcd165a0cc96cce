// Stand-in for the IDE platform's ToolWindowManager: a project's tool windows, made on first use.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ToolWindowManager {
  private final Map<String, ToolWindow> toolWindows = new ConcurrentHashMap<>();

  public static ToolWindowManager getInstance(Project project) {
    return project.getService(ToolWindowManager.class);
  }

  public ToolWindow getToolWindow(String id) {
    return toolWindows.computeIfAbsent(id, ToolWindow::new);
  }
}
