// Stand-in for the IDE platform's Separator: a divider in an action group, with an optional title.
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
  private Separator(String text) {
    super(text);
  }

  public static Separator create(String text) {
    return new Separator(text);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
