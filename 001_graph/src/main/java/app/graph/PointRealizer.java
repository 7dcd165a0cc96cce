/*
 * Pairs a fixed anchor with a replaceable offset. CoordinateMapper.toPoint adds the offset's dx
 * and dy to this anchor to give the absolute point.
 */
package app.graph;

import m.geom.Point2;

/**
 * A point placed at an offset from its anchor.
 */
class PointRealizer {
  private final PointContainer container;
  private final Point2 anchor;
  /**
   * Stays null until applyPoint stores an offset.
   */
  PointResult offset;

  PointRealizer(PointContainer container, Point2 anchor) {
    this.container = container;
    this.anchor = anchor;
  }

  PointContainer getContainer() {
    return container;
  }

  Point2 getAnchor() {
    return anchor;
  }

  void applyPoint(PointResult offset) {
    this.offset = offset;
  }
}
