// Stand-in for the IDE platform's ComboBox, on Swing.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;
import java.awt.Dimension;

public class ComboBox<E> extends JComboBox<E> {
  public void setMinimumAndPreferredWidth(int width) {
    setMinimumSize(new Dimension(width, getMinimumSize().height));
    setPreferredSize(new Dimension(width, getPreferredSize().height));
  }
}
