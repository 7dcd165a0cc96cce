/*
 * A cubic Bézier path segment with two control points followed by an end point. It exports these
 * three points to a GeneralPath or to float or double arrays, optionally through an
 * AffineTransform.
 */
package app.graph;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

final class CubicCurve extends Curve {
    /**
     * (x1,y1) and (x2,y2) are the control points and (x3,y3) is the end point, in the order
     * GeneralPath.curveTo expects them.
     */
    double x1;
    double y1;
    double x2;
    double y2;
    double x3;
    double y3;

    @Override
    public int getPointCount() {
        return 3;
    }

    /**
     * The array needs room for 6 values. The return value counts points (3), not array slots.
     */
    @Override
    public int getCoords(double[] coords) {
        coords[0] = x1;
        coords[1] = y1;
        coords[2] = x2;
        coords[3] = y2;
        coords[4] = x3;
        coords[5] = y3;
        return 3;
    }

    @Override
    public void appendTo(GeneralPath path) {
        // The double coordinates are narrowed to float for the path, so they lose precision.
        path.curveTo((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3);
    }

    @Override
    public int getFloatCoords(float[] coords) {
        coords[0] = (float) x1;
        coords[1] = (float) y1;
        coords[2] = (float) x2;
        coords[3] = (float) y2;
        coords[4] = (float) x3;
        coords[5] = (float) y3;
        return 3;
    }

    @Override
    int getTransformedFloatCoords(float[] coords, AffineTransform at) {
        coords[0] = (float) x1;
        coords[1] = (float) y1;
        coords[2] = (float) x2;
        coords[3] = (float) y2;
        coords[4] = (float) x3;
        coords[5] = (float) y3;
        // The transform works in place on the copied values: 3 points, which is 6 array slots.
        at.transform(coords, 0, coords, 0, 3);
        return 3;
    }

    @Override
    int getTransformedCoords(double[] coords, AffineTransform at) {
        coords[0] = x1;
        coords[1] = y1;
        coords[2] = x2;
        coords[3] = y2;
        coords[4] = x3;
        coords[5] = y3;
        at.transform(coords, 0, coords, 0, 3);
        return 3;
    }
}
