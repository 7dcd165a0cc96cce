// Stand-in for the IDE platform's StatusText.
package com.intellij.util.ui;

import com.intellij.ui.SimpleTextAttributes;

import java.awt.Color;

public abstract class StatusText {
  public static final SimpleTextAttributes DEFAULT_ATTRIBUTES = new SimpleTextAttributes(Color.GRAY);
}
