// Stand-in for the IDE platform's SimpleTextAttributes: the style of a text fragment.
package com.intellij.ui;

import java.awt.Color;

public final class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(null);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(Color.RED);

  private final Color foreground;

  public SimpleTextAttributes(Color foreground) {
    this.foreground = foreground;
  }

  public Color getFgColor() {
    return foreground;
  }
}
