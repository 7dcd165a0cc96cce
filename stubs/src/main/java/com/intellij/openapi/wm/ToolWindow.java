// Stand-in for the IDE platform's ToolWindow: shown or hidden; showing it is logged.
package com.intellij.openapi.wm;

import com.intellij.openapi.diagnostic.Logger;

public class ToolWindow {
  private final String id;
  private volatile boolean visible;

  ToolWindow(String id) {
    this.id = id;
  }

  public void show() {
    visible = true;
    Logger.getInstance(ToolWindow.class).info("Tool window " + id + " shown");
  }

  public void hide() {
    visible = false;
  }

  public boolean isVisible() {
    return visible;
  }
}
