// Stand-in for the IDE platform's UIUtil constants.
package com.intellij.util.ui;

import java.awt.Insets;

public final class UIUtil {
  public static final Insets PANEL_REGULAR_INSETS = new Insets(8, 12, 8, 12);
}
