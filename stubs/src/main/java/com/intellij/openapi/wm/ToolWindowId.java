// Stand-in for the IDE platform's ToolWindowId: ids of the platform's tool windows.
package com.intellij.openapi.wm;

public final class ToolWindowId {
  public static final String BUILD = "Build";
}
