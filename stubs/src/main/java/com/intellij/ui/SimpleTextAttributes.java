// Stand-in for the IDE platform's SimpleTextAttributes: the style of a text fragment (its colour only).
package com.intellij.ui;

import java.awt.Color;

public final class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(null);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(Color.RED);
  private final Color fgColor;

  public SimpleTextAttributes(Color fgColor) {
    this.fgColor = fgColor;
  }

  /** The text colour, or null for the component's own. */
  public Color getFgColor() {
    return fgColor;
  }
}
