// Stand-in for the IDE platform's DefaultActionGroup.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the platform, which refuses to add the same action twice, this stub keeps duplicates.
 */
public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> children = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(AnAction... actions) {
    children.addAll(List.of(actions));
  }

  public void add(AnAction action) {
    children.add(action);
  }

  public void addAll(Collection<? extends AnAction> actions) {
    children.addAll(actions);
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    return children.toArray(new AnAction[0]);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
