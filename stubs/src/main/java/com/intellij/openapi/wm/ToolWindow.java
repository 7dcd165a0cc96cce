// Stand-in for the IDE platform's ToolWindow: showing it is logged.
package com.intellij.openapi.wm;

import com.intellij.openapi.diagnostic.Logger;

public class ToolWindow {
  private final String id;

  ToolWindow(String id) {
    this.id = id;
  }

  public void show() {
    Logger.getInstance(ToolWindow.class).info("Tool window " + id + " shown");
  }
}
