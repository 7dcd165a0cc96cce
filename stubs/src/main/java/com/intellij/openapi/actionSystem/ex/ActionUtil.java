// Stand-in for the IDE platform's ActionUtil: the presentation keys the toolbar reads.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.util.Key;

public final class ActionUtil {
  public static final Key<Boolean> HIDE_DROPDOWN_ICON = Key.create("HIDE_DROPDOWN_ICON");
}
