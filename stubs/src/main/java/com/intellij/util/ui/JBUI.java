// Stand-in for the IDE platform's JBUI factories.
package com.intellij.util.ui;

public final class JBUI {
  public static final class Borders {
    public static JBEmptyBorder empty(int topAndBottom, int leftAndRight) {
      return new JBEmptyBorder(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
    }
  }
}
