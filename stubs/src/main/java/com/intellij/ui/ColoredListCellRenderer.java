// Stand-in for the IDE platform's ColoredListCellRenderer: a list cell made of styled text fragments.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public abstract class ColoredListCellRenderer<T> extends JComponent implements ListCellRenderer<T> {
  private final List<String> fragments = new ArrayList<>();

  protected abstract void customizeCellRenderer(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    fragments.clear();
    customizeCellRenderer(list, value, index, selected, hasFocus);
    return this;
  }

  public void append(String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    fragments.add(fragment);
  }

  /** The text of the fragments. */
  @Override
  public String toString() {
    return String.join("", fragments);
  }
}
