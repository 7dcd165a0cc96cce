package app.graph;

import m.geom.Point2;

final class OwnedPointHandler extends PointHandler {
    private final PointRealizer owner;

    OwnedPointHandler(PointRealizer owner, Context ctx, Point2 empty, byte b) {
        super(ctx, empty, b);
        this.owner = owner;
    }

    @Override
    Point2 findPoint(double x3, double y3) {
        return this.owner.getContainer().getCoordinateMapper().toPoint(this.owner, makePoint(x3, y3));
    }

    @Override
    boolean hasOwner() {
        return this.owner != null;
    }

    /**
     * The base state is updated first. The owner receives the point only when one is present.
     */
    @Override
    public void setPoint(double x3, double y3) {
        super.setPoint(x3, y3);
        if (hasOwner()) {
            this.owner.applyPoint(makePoint(x3, y3));
        }
    }

    /**
     * Coordinates are adjusted first, then mapped relative to the owner's anchor.
     */
    private PointResult makePoint(double x3, double y3) {
        PointRealizer pointRealizer = this.owner;
        return pointRealizer.getContainer().getCoordinateMapper().toResult(pointRealizer.getAnchor(), new Point2(adjustX(x3), adjustY(y3)));
    }
}
