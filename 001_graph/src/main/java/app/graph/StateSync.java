/*
 * Mirrors one edge view's state onto another; reset only deactivates the primary.
 */
package app.graph;

final class StateSync implements StateHandler {
  private final EdgeView primary;
  private final EdgeView secondary;
  
  public StateSync(EdgeView secondary, EdgeView primary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  public void reset() {
    primary.setActive(false);
  }

  public void sync() {
    primary.setActive(secondary.isActive());
    primary.setMode(secondary.getMode());
    primary.setStyle(secondary.getStyle());
    // The second setActive and setStyle calls overwrite the first ones, so the activation and
    // style-variant values win.
    primary.setActive(secondary.getActivation());
    primary.setStyle(secondary.getStyleVariant());
  }
}
