/*
 * Converts between absolute points and offsets from an anchor. With anchor (2,3), toResult of
 * (5,7) gives (3,4), and toPoint adds (3,4) back.
 */
package app.graph;

import m.geom.Point2;

class CoordinateMapper {
  Point2 toPoint(PointRealizer owner, PointResult r) {
    return new Point2(owner.getAnchor().getX() + r.dx, owner.getAnchor().getY() + r.dy);
  }

  PointResult toResult(Point2 anchor, Point2 p) {
    return new PointResult(p.getX() - anchor.getX(), p.getY() - anchor.getY());
  }
}
