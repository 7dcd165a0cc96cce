// Stand-in for the IDE platform's Presentation of an action.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public final class Presentation implements Cloneable {
  private String text;
  private Icon icon;
  private boolean enabled = true;
  private boolean visible = true;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setText(String text, boolean mayContainMnemonic) {
    setText(text);
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isEnabledAndVisible() {
    return enabled && visible;
  }

  public void setEnabledAndVisible(boolean value) {
    enabled = visible = value;
  }

  @Override
  public Presentation clone() {
    try {
      return (Presentation)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }
}
