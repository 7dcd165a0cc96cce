package app.graph;

import m.geom.Point2;

/**
 * Moves a point. A grid of zero leaves coordinates as given; any other grid snaps them to its
 * multiples.
 */
abstract class PointHandler {
  private final byte grid;
  Point2 point;

  PointHandler(Context ctx, Point2 initial, byte grid) {
    this.point = initial;
    this.grid = grid;
  }

  abstract Point2 findPoint(double x, double y);

  abstract boolean hasOwner();

  public void setPoint(double x, double y) {
    point = new Point2(adjustX(x), adjustY(y));
  }

  double adjustX(double x) {
    return grid == 0 ? x : Math.rint(x / grid) * grid;
  }

  double adjustY(double y) {
    return adjustX(y);
  }
}
