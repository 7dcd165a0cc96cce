// Stand-in for the IDE platform's ColoredListCellRenderer: a list cell made of styled text fragments.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public abstract class ColoredListCellRenderer<T> extends JComponent implements ListCellRenderer<T> {
  private final List<String> fragments = new ArrayList<>();
  private final List<SimpleTextAttributes> attributes = new ArrayList<>();

  protected abstract void customizeCellRenderer(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    fragments.clear();
    attributes.clear();
    setFont(list.getFont());
    setBackground(selected ? list.getSelectionBackground() : list.getBackground());
    setForeground(selected ? list.getSelectionForeground() : list.getForeground());
    customizeCellRenderer(list, value, index, selected, hasFocus);
    return this;
  }

  public void append(String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    fragments.add(fragment);
    this.attributes.add(attributes);
  }

  @Override
  public Dimension getPreferredSize() {
    FontMetrics metrics = getFontMetrics(getFont());
    // Text width plus 6 pixels, 3 on each side to match x = 3 in paintComponent; the platform also
    // makes room for icons and insets.
    return new Dimension(metrics.stringWidth(toString()) + 6, metrics.getHeight() + 2);
  }

  @Override
  protected void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setFont(getFont());
    FontMetrics metrics = g.getFontMetrics();
    int x = 3, y = (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2;
    for (int i = 0; i < fragments.size(); i++) {
      // Only an attribute's foreground colour is used; the platform also applies font style,
      // background and effects.
      g.setColor(attributes.get(i).getFgColor() != null ? attributes.get(i).getFgColor() : getForeground());
      g.drawString(fragments.get(i), x, y);
      x += metrics.stringWidth(fragments.get(i));
    }
  }

  /** The text of the fragments. */
  @Override
  public String toString() {
    return String.join("", fragments);
  }
}
