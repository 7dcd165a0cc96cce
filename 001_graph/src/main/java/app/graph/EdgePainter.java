/*
 * Callback that paints an edge view's path shape with a Graphics2D.
 */
package app.graph;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public interface EdgePainter {
  public void paint(EdgeView view, PaintContext p, GeneralPath shape, Graphics2D g);
}
