package app.graph;

import java.awt.Component;

/**
 * Repaints the target, if any, when the zoom changes.
 */
class DefaultScaleHandler implements m.zoom.ScaleHandler {
  private final Component target;

  DefaultScaleHandler(Component target) {
    this.target = target;
  }

  public void scaleXChanged(double oldScaleX) {
    if (target != null) target.repaint();
  }

  public void scaleYChanged(double oldScaleY) {
    scaleXChanged(oldScaleY);
  }
}
