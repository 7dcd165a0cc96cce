// Stand-in for the IDE platform's JBEmptyBorder.
package com.intellij.util.ui;

import javax.swing.border.EmptyBorder;
import java.awt.Insets;

/**
 * Insets are not scaled for the UI here, unlike the platform's.
 */
public class JBEmptyBorder extends EmptyBorder {
  public JBEmptyBorder(Insets insets) {
    super(insets);
  }

  public JBEmptyBorder(int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
  }
}
