/*
 * A point handler that maps edited coordinates through its owner container's coordinate mapper and
 * passes every point it sets back to the owner.
 */
package app.graph;

import m.geom.Point2;

final class OwnedPointHandler extends PointHandler {
    private final PointRealizer owner;

    OwnedPointHandler(PointRealizer owner, Context ctx, Point2 initial, byte grid) {
        super(ctx, initial, grid);
        this.owner = owner;
    }

    @Override
    Point2 findPoint(double x, double y) {
        // Uses owner without a null check, so this path needs a non-null owner, unlike setPoint.
        return this.owner.getContainer().getCoordinateMapper().toPoint(this.owner, makePoint(x, y));
    }

    @Override
    boolean hasOwner() {
        return this.owner != null;
    }

    @Override
    public void setPoint(double x, double y) {
        super.setPoint(x, y);
        if (hasOwner()) {
            // The base handler is updated first. The owner then gets the adjustX/adjustY-adjusted
            // point, relative to its anchor.
            this.owner.applyPoint(makePoint(x, y));
        }
    }

    private PointResult makePoint(double x, double y) {
        return this.owner.getContainer().getCoordinateMapper().toResult(this.owner.getAnchor(), new Point2(adjustX(x), adjustY(y)));
    }
}
