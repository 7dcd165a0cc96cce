package app.graph;

/**
 * A point's offset from its anchor.
 */
final class PointResult {
  final double dx;
  final double dy;

  PointResult(double dx, double dy) {
    this.dx = dx;
    this.dy = dy;
  }
}
