/*
 * Passes each axis's scale change to a default handler for the owner's target, then tells the
 * owner's observer, if one is set.
 */
package app.graph;

class ScaleListener implements m.zoom.ScaleHandler {
  private final m.zoom.ScaleHandler delegate;
  private final ScaleSupport owner;

  ScaleListener(ScaleSupport owner) {
    this.owner = owner;
    delegate = new DefaultScaleHandler(owner.target);
  }

  public void scaleXChanged(double oldScaleX) {
    delegate.scaleXChanged(oldScaleX);

    if (owner.observer != null) owner.observer.scaleChanged();
  }

  public void scaleYChanged(double oldScaleY)
  {
    delegate.scaleYChanged(oldScaleY);

    if (owner.observer != null) owner.observer.scaleChanged();
  }
}
