package app.graph;

/**
 * The drawing state of an edge.
 */
public class EdgeView {
  boolean active;
  boolean activation;
  int mode;
  Object style;
  Object styleVariant;

  public void setActive(boolean active) { this.active = active; }
  public boolean isActive() { return active; }
  /** Whether the view is to become active. */
  public boolean getActivation() { return activation; }
  public void setMode(int mode) { this.mode = mode; }
  public int getMode() { return mode; }
  public void setStyle(Object style) { this.style = style; }
  public Object getStyle() { return style; }
  /** The style the view is to take. */
  public Object getStyleVariant() { return styleVariant; }
}
