// Stand-in for the IDE platform's OnePixelSplitter: two components split by a one-pixel line at a proportion.
package com.intellij.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.Color;

public class OnePixelSplitter extends JPanel implements Disposable {
  private final boolean vertical;
  private final float proportion;
  private JComponent first;
  private JComponent second;

  /**
   * minProp and maxProp are ignored and the divider cannot be dragged, so the proportion stays
   * fixed, unlike the platform's splitter.
   */
  public OnePixelSplitter(boolean vertical, float proportion, float minProp, float maxProp) {
    super(null);
    this.vertical = vertical;
    this.proportion = proportion;
    setBackground(Color.LIGHT_GRAY);
  }

  public JComponent getFirstComponent() {
    return first;
  }

  public void setFirstComponent(JComponent component) {
    first = replace(first, component);
  }

  public JComponent getSecondComponent() {
    return second;
  }

  public void setSecondComponent(JComponent component) {
    second = replace(second, component);
  }

  private JComponent replace(JComponent old, JComponent component) {
    if (old != null) remove(old);
    if (component != null) add(component);
    revalidate();
    repaint();
    return component;
  }

  @Override
  public void doLayout() {
    int w = getWidth(), h = getHeight(), at = Math.round((vertical ? h : w) * proportion);
    if (first != null) first.setBounds(0, 0, vertical ? w : at, vertical ? at : h);
    if (second != null) {
      if (vertical) second.setBounds(0, at + 1, w, h - at - 1);
      else second.setBounds(at + 1, 0, w - at - 1, h);
    }
  }

  @Override
  public void dispose() {
  }
}
