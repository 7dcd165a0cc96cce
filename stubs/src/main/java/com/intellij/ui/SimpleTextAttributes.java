// Stand-in for the IDE platform's SimpleTextAttributes: the style of a text fragment (declared only so far).
package com.intellij.ui;

public final class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes();
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes();
}
