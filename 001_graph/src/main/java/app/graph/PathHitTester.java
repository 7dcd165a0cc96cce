/*
 * Callback that answers a boolean hit test for a view, rectangle and point.
 */
package app.graph;

import java.awt.geom.Point2D;

public interface PathHitTester {
  boolean hitTest(GraphView view, double x, double y, double w, double h, Point2D location);
}
