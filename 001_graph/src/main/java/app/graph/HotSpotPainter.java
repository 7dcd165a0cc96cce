/*
 * Callback that draws hot spots for a graph view into a Graphics2D.
 */
package app.graph;

import java.awt.Graphics2D;

public interface HotSpotPainter {
  void paintHotSpots(GraphView view, Graphics2D g);
}
