// Stand-in for the IDE platform's ActionGroup.
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
  private boolean popup;

  public boolean isPopup() {
    return popup;
  }

  public void setPopup(boolean popup) {
    this.popup = popup;
  }

  public abstract AnAction[] getChildren(AnActionEvent e);
}
